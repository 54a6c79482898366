// Stand-in for the host platform: the PSI of a file or folder.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public interface PsiFileSystemItem extends PsiElement {
  @NotNull String getName();

  VirtualFile getVirtualFile();

  boolean isDirectory();
}
