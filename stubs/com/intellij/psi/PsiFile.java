// Stand-in for the host platform: the PSI of a file, the root of its PSI tree.
package com.intellij.psi;

import com.intellij.lang.FileASTNode;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public interface PsiFile extends PsiFileSystemItem {
  PsiFile[] EMPTY_ARRAY = new PsiFile[0];

  @Override
  FileASTNode getNode();

  @NotNull FileViewProvider getViewProvider();

  @NotNull FileType getFileType();

  @NotNull PsiFile getOriginalFile();

  @Override
  default boolean isDirectory() {
    return false;
  }
}
