// Stand-in for the host platform: the root type of a file whose elements are kept in a stub tree.
package com.intellij.psi.stubs;

import com.intellij.lang.Language;
import com.intellij.psi.tree.IFileElementType;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class IStubFileElementType<T extends PsiFileStub<?>> extends IFileElementType {
  public IStubFileElementType(@NonNls @NotNull String debugName, @NotNull Language language) {
    super(debugName, language);
  }
}
