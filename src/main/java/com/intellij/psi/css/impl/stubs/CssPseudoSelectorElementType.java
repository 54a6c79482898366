/*
 * A stub element type for pseudo selectors, with PSI construction left to two functions passed to
 * its constructor. The stub holds the name, text offset, colon prefix length, colon prefix range
 * and argument text. createStub reads these values from the PSI. serialize writes them after the
 * name and offset handled by the named base type, and deserialize reads them back in exactly the
 * same order.
 */
package com.intellij.psi.css.impl.stubs;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssPseudoSelector;
import com.intellij.psi.css.impl.stubs.base.CssNamedStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.io.StringRef;

import java.io.IOException;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Pseudo-classes, pseudo-elements and pseudo-pages keep their name, offset, colon prefix and
 * argument text in the stub.
 */
@SuppressWarnings({"removal", "rawtypes"})
public class CssPseudoSelectorElementType<PsiT extends CssPseudoSelector> extends CssNamedStubElementType<CssPseudoSelectorStub<PsiT>, PsiT> {
  private final Function<ASTNode, ? extends PsiT> myAstPsi;
  private final BiFunction<CssPseudoSelectorStub<PsiT>, IElementType, ? extends PsiT> myStubPsi;

  public CssPseudoSelectorElementType(@NotNull @NonNls String debugName,
                                      @NotNull Function<ASTNode, ? extends PsiT> astPsi,
                                      @NotNull BiFunction<CssPseudoSelectorStub<PsiT>, IElementType, ? extends PsiT> stubPsi) {
    super(debugName);
    myAstPsi = astPsi;
    myStubPsi = stubPsi;
  }

  @Override
  public PsiElement createElement(ASTNode node) {
    return myAstPsi.apply(node);
  }

  @Override
  public PsiT createPsi(@NotNull CssPseudoSelectorStub<PsiT> stub) {
    return myStubPsi.apply(stub, this);
  }

  @Override
  public @NotNull CssPseudoSelectorStub<PsiT> createStub(@NotNull PsiT psi, StubElement<? extends PsiElement> parentStub) {
    // A null PSI name is stored as an empty string, so every stub built here has a non-null name.
    return new CssPseudoSelectorStub<>(parentStub, this, StringUtil.notNullize(psi.getName()), psi.getTextOffset(),
                                       psi.getColonPrefixLength(), psi.getColonPrefixRange(), psi.getExpressionText());
  }

  @Override
  public void serialize(@NotNull CssPseudoSelectorStub<PsiT> stub, @NotNull StubOutputStream dataStream) throws IOException {
    // The name and offset go first through the base helper, which deserialize mirrors with
    // deserializeNameAndTextOffset before it reads the remaining fields.
    serializeNameAndTextOffset(stub, dataStream);
    dataStream.writeInt(stub.getColonPrefixLength());
    // The range is stored as two ints, its start offset and then its end offset. For example, a
    // range from 0 to 2 is written as 0 then 2.
    dataStream.writeInt(stub.getColonPrefixRange().getStartOffset());
    dataStream.writeInt(stub.getColonPrefixRange().getEndOffset());
    dataStream.writeName(stub.getExpressionText());
  }

  @Override
  public @NotNull CssPseudoSelectorStub<PsiT> deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    final Pair<StringRef, Integer> nameAndOffset = deserializeNameAndTextOffset(dataStream);
    final int colonPrefixLength = dataStream.readInt();
    // Java evaluates constructor arguments left to right, so the first readInt gives the start and
    // the second gives the end, matching the write order.
    final TextRange colonPrefixRange = new TextRange(dataStream.readInt(), dataStream.readInt());
    final String expressionText = StringRef.toString(dataStream.readName());
    // The name goes through notNullize again, so a stub read back has a non-null name just like
    // one from createStub.
    return new CssPseudoSelectorStub<>(parentStub, this, StringUtil.notNullize(StringRef.toString(nameAndOffset.first)),
                                       nameAndOffset.second, colonPrefixLength, colonPrefixRange, expressionText);
  }
}
