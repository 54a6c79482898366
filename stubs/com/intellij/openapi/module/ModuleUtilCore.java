// Stand-in for the host platform: finds the module a file belongs to.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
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
}
