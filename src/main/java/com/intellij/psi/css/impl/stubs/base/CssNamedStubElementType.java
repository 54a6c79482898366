/*
 * Element-type base for named CSS stubs that gives subclasses a matching pair of helpers to write
 * and read a stub's name and text offset. The two helpers must be used together, because the
 * reader expects exactly the fields and order that the writer produced.
 */
package com.intellij.psi.css.impl.stubs.base;

import com.intellij.lang.Language;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.css.CssNamedElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.io.StringRef;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

@Deprecated(forRemoval = true)
public abstract class CssNamedStubElementType<StubT extends CssNamedStub<PsiT>, PsiT extends CssNamedElement> extends
                                                                                                              CssStubElementType<StubT, PsiT> {
  public CssNamedStubElementType(@NotNull @NonNls String debugName) {
    super(debugName);
  }

  public CssNamedStubElementType(@NotNull @NonNls String debugName, @NotNull Language language) {
    super(debugName, language);
  }

  protected void serializeNameAndTextOffset(CssNamedStub<PsiT> stub, StubOutputStream dataStream) throws IOException {
    // The name is written first and the offset second; deserializeNameAndTextOffset reads them in
    // this order, so changing one side alone misreads the stream.
    dataStream.writeName(stub.getName());
    dataStream.writeInt(stub.getTextOffset());
  }

  protected Pair<StringRef, Integer> deserializeNameAndTextOffset(StubInputStream dataStream) throws IOException {
    // Java evaluates arguments left to right, so readName runs before readInt, matching the write
    // order above.
    return Pair.create(dataStream.readName(), dataStream.readInt());
  }
}
