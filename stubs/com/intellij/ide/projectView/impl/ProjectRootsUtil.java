// Stand-in for the host platform: tells the roots of the project's modules.
package com.intellij.ide.projectView.impl;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public final class ProjectRootsUtil {
  private ProjectRootsUtil() {
  }

  public static boolean isModuleContentRoot(@NotNull VirtualFile file, @NotNull Project project) {
    final Module module = ModuleUtilCore.findModuleForFile(file, project);
    // Checks one root per module, though platform modules can have several.
    return module != null && file.equals(module.getContentRoot());
  }
}
