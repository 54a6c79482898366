// Stand-in for the host platform: the PSI of a folder of the virtual file system.
package com.intellij.psi.impl.file;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import org.jetbrains.annotations.NotNull;

public class PsiDirectoryImpl extends PsiFileSystemItemImpl implements PsiDirectory {
  public PsiDirectoryImpl(@NotNull PsiManager manager, @NotNull VirtualFile file) {
    super(manager, file);
  }

  @Override
  public String toString() {
    return "PsiDirectory:" + getVirtualFile().getPath();
  }
}
