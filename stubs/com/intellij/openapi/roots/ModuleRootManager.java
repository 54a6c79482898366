// Stand-in for the host platform: the roots of a module; the stand-in module has a content root and no source roots.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.model.java.JavaResourceRootType;

import java.util.List;

public class ModuleRootManager {
  private ModuleRootManager() {
  }

  public static @NotNull ModuleRootManager getInstance(@NotNull Module module) {
    return new ModuleRootManager();
  }

  public @NotNull List<VirtualFile> getSourceRoots(@NotNull JavaResourceRootType rootType) {
    // Always empty; the platform lists them.
    return List.of();
  }
}
