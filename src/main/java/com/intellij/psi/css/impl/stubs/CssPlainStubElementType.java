/*
 * A generic stub element type that leaves all construction to three functions passed to its
 * constructor. One builds PSI from an AST node, one builds PSI from a stub, and one builds a stub
 * from a parent stub and this type. The stubs hold nothing beyond their type and parent, so
 * createStub ignores the PSI and deserialize reads nothing from the stream. Both of them call the
 * same stub factory.
 */
package com.intellij.psi.css.impl.stubs;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssElement;
import com.intellij.psi.css.impl.stubs.base.CssPrimitiveStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;

import java.util.function.BiFunction;
import java.util.function.Function;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * A stub element type whose stubs hold no data besides their type and parent; the PSI comes from
 * the given constructors.
 */
@SuppressWarnings({"removal", "rawtypes", "unchecked"})
public class CssPlainStubElementType<S extends CssStub<PsiT>, PsiT extends CssElement> extends CssPrimitiveStubElementType<PsiT> {
  private final Function<ASTNode, ? extends PsiT> myAstPsi;
  private final BiFunction<S, IElementType, ? extends PsiT> myStubPsi;
  // createStub and deserialize share this factory, so a stub built from PSI and a stub read back
  // from the index are built the same way.
  private final BiFunction<StubElement, IElementType, S> myStubs;

  public CssPlainStubElementType(@NotNull @NonNls String debugName,
                                 @NotNull Function<ASTNode, ? extends PsiT> astPsi,
                                 @NotNull BiFunction<S, IElementType, ? extends PsiT> stubPsi,
                                 @NotNull BiFunction<StubElement, IElementType, S> stubs) {
    super(debugName);
    myAstPsi = astPsi;
    myStubPsi = stubPsi;
    myStubs = stubs;
  }

  @Override
  public PsiElement createElement(ASTNode node) {
    return myAstPsi.apply(node);
  }

  @Override
  public PsiT createPsi(@NotNull CssStub<PsiT> stub) {
    // The unchecked cast to S holds as long as every stub of this element type comes from myStubs.
    return myStubPsi.apply((S)stub, this);
  }

  @Override
  public @NotNull S createStub(@NotNull PsiT psi, StubElement<? extends PsiElement> parentStub) {
    return myStubs.apply(parentStub, this);
  }

  @Override
  public @NotNull S deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) {
    // Reads no bytes from the stream, because these stubs carry no data of their own.
    return myStubs.apply(parentStub, this);
  }
}
