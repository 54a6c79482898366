/*
 * A stub element type for CSS selectors that stores the combinators, the ampersand flag and the
 * text offset. serialize writes the combinator count, then one ordinal per combinator, then the
 * flag, then the offset. deserialize reads these back in the same order and rebuilds the array
 * from Combinator.values().
 */
package com.intellij.psi.css.impl.stubs;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.impl.CssSelectorImpl;
import com.intellij.psi.css.impl.stubs.base.CssStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Selectors keep their combinators, ampersand flag and offset in the stub.
 */
@SuppressWarnings({"removal", "rawtypes"})
public class CssSelectorElementType extends CssStubElementType<CssSelectorStub, CssSelector> {
  public CssSelectorElementType() {
    super("CSS_SELECTOR");
  }

  @Override
  public PsiElement createElement(ASTNode node) {
    return new CssSelectorImpl(node);
  }

  @Override
  public CssSelector createPsi(@NotNull CssSelectorStub stub) {
    return new CssSelectorImpl(stub, this);
  }

  @Override
  public @NotNull CssSelectorStub createStub(@NotNull CssSelector psi, StubElement<? extends PsiElement> parentStub) {
    return new CssSelectorStub(psi.getCombinators(), psi.isAmpersandSelector(), psi.getTextOffset(), parentStub, this);
  }

  @Override
  public void serialize(@NotNull CssSelectorStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    // The count goes first so that deserialize can size the array. For example, two combinators
    // with ordinals 0 and 2 are written as 2, 0, 2, followed by the boolean and the offset.
    dataStream.writeInt(stub.getCombinators().length);
    for (CssSelector.Combinator combinator : stub.getCombinators()) {
      dataStream.writeInt(combinator.ordinal());
    }
    dataStream.writeBoolean(stub.isAmpersandSelector());
    dataStream.writeInt(stub.getTextOffset());
  }

  @Override
  public @NotNull CssSelectorStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    final CssSelector.Combinator[] combinators = new CssSelector.Combinator[dataStream.readInt()];
    for (int i = 0; i < combinators.length; i++) {
      // Each ordinal indexes values(), so the enum's declaration order must not differ between
      // writing and reading.
      combinators[i] = CssSelector.Combinator.values()[dataStream.readInt()];
    }
    final boolean ampersand = dataStream.readBoolean();
    // The offset is the last int in the stream, read after the flag to match the write order.
    return new CssSelectorStub(combinators, ampersand, dataStream.readInt(), parentStub, this);
  }
}
