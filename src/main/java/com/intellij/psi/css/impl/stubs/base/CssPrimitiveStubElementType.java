/*
 * Element-type base for CSS elements whose stubs carry no data of their own. Each stub is a plain
 * CssStub that knows only its parent and this element type, serialization writes no bytes, and
 * deserialization rebuilds the same bare stub from the parent alone.
 */
package com.intellij.psi.css.impl.stubs.base;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssElement;
import com.intellij.psi.css.impl.stubs.CssStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

@Deprecated(forRemoval = true)
public abstract class CssPrimitiveStubElementType<PsiT extends CssElement> extends CssStubElementType<CssStub<PsiT>, PsiT> {
  public CssPrimitiveStubElementType(@NotNull @NonNls String debugName) {
    super(debugName);
  }

  public CssPrimitiveStubElementType(@NotNull @NonNls String debugName, @NotNull Language language) {
    super(debugName, language);
  }

  @NotNull
  @Override
  public CssStub<PsiT> createStub(@NotNull PsiT psi, StubElement<? extends PsiElement> parentStub) {
    // The PSI element is not consulted; only the parent stub and this type are recorded.
    return new CssStub<>(parentStub, this);
  }

  /**
   * Writes nothing, so deserialize must read nothing; any field added here has to be read back
   * below in the same order.
   */
  @Override
  public void serialize(@NotNull CssStub<PsiT> stub, @NotNull StubOutputStream dataStream) throws IOException {
  }

  @Override
  @NotNull
  public CssStub<PsiT> deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    // Builds the same bare stub as createStub, so a stub read from the stream matches one made
    // from PSI.
    return new CssStub<>(parentStub, this);
  }
}
