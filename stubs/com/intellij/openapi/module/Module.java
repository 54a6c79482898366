// Stand-in for the host platform: a module of a project; here the project's one module, on the project folder.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Module {
  private final Project myProject;

  public Module(@NotNull Project project) {
    myProject = project;
  }

  public @Nullable VirtualFile getContentRoot() {
    return LocalFileSystem.getInstance().findFileByPath(myProject.getBasePath());
  }
}
