// Stand-in for the host platform: the PSI of a file of no language (an image, a font), which is not parsed.
package com.intellij.psi.impl.file;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import org.jetbrains.annotations.NotNull;

public class PsiBinaryFileImpl extends PsiFileSystemItemImpl {
  public PsiBinaryFileImpl(@NotNull PsiManager manager, @NotNull VirtualFile file) {
    super(manager, file);
  }

  @Override
  public String toString() {
    return "PsiBinaryFile:" + getVirtualFile().getName();
  }
}
