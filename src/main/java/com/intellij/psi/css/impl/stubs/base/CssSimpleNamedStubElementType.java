/*
 * Element type for named stubs that hold only a name and a text offset. createStub copies both
 * values from the PSI element, serialize writes them with the name first, and deserialize reads
 * them back in that order to rebuild an equal stub.
 */
package com.intellij.psi.css.impl.stubs.base;

import com.intellij.lang.Language;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssNamedElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

@Deprecated(forRemoval = true)
public abstract class CssSimpleNamedStubElementType<PsiT extends CssNamedElement> extends CssNamedStubElementType<CssNamedStub<PsiT>, PsiT> {
  public CssSimpleNamedStubElementType(@NotNull @NonNls String debugName) {
    super(debugName);
  }

  public CssSimpleNamedStubElementType(@NotNull @NonNls String debugName, @NotNull Language language) {
    super(debugName, language);
  }

  @Override
  public void serialize(@NotNull CssNamedStub<PsiT> stub, @NotNull StubOutputStream dataStream) throws IOException {
    // Same layout as the parent's serializeNameAndTextOffset; deserialize below depends on the
    // name coming before the offset.
    dataStream.writeName(stub.getName());
    dataStream.writeInt(stub.getTextOffset());
  }

  @NotNull
  @Override
  public CssNamedStub<PsiT> createStub(@NotNull PsiT psi, StubElement<? extends PsiElement> parentStub) {
    // An element with a null name gets an empty name. For example, a nameless element at text
    // offset 120 yields a stub with name "" and offset 120.
    return new CssNamedStub<>(parentStub, this, StringUtil.notNullize(psi.getName()), psi.getTextOffset());
  }

  @NotNull
  @Override
  public CssNamedStub<PsiT> deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    // readName's StringRef result selects the nullable-StringRef constructor, which maps a null
    // name to an empty one. Left-to-right evaluation reads the name before the offset.
    return new CssNamedStub<>(parentStub, this, dataStream.readName(), dataStream.readInt());
  }
}
