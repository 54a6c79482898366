// Stand-in for the host platform: where files lie in the project; the stand-in project has one content root and no libraries.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProjectFileIndex {
  private final Project myProject;

  private ProjectFileIndex(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull ProjectFileIndex getInstance(@NotNull Project project) {
    return new ProjectFileIndex(project);
  }

  public boolean isInLibrary(@NotNull VirtualFile file) {
    // Always false; the platform checks library roots.
    return false;
  }

  public @Nullable VirtualFile getContentRootForFile(@NotNull VirtualFile file) {
    final Module module = ModuleUtilCore.findModuleForFile(file, myProject);
    return module == null ? null : module.getContentRoot();
  }
}
