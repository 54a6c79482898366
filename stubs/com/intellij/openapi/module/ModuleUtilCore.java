// Stand-in for the host platform: finds the module a file belongs to.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ModuleUtilCore {
  private ModuleUtilCore() {
  }

  /** The project's module when the file is its content root or lies under it, else null. */
  public static @Nullable Module findModuleForFile(@NotNull VirtualFile file, @NotNull Project project) {
    final Module module = project.getService(Module.class);
    for (VirtualFile current = file; current != null; current = current.getParent()) {
      if (current.equals(module.getContentRoot())) return module;
    }
    return null;
  }

  /** The module of the element's file, or of the folder itself. */
  public static @Nullable Module findModuleForPsiElement(@NotNull PsiElement element) {
    final VirtualFile file = element instanceof PsiFileSystemItem item ? item.getVirtualFile()
                             : element.getContainingFile() == null ? null : element.getContainingFile().getVirtualFile();
    return file == null ? null : findModuleForFile(file, element.getProject());
  }
}
