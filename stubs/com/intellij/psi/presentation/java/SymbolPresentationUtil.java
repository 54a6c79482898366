// Stand-in for the host platform: how symbols and their files are named in lists.
package com.intellij.psi.presentation.java;

import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public final class SymbolPresentationUtil {
  private SymbolPresentationUtil() {
  }

  /** The file's path below its content root, else its name. */
  public static @NotNull String getFilePathPresentation(@NotNull PsiFile file) {
    final VirtualFile virtualFile = file.getVirtualFile();
    final VirtualFile root = virtualFile == null ? null : ProjectFileIndex.getInstance(file.getProject()).getContentRootForFile(virtualFile);
    final String path = root == null ? null : VfsUtilCore.getRelativePath(virtualFile, root, '/');
    return path != null ? path : file.getName();
  }
}
