// Stand-in for the host platform: a module of a project; here the project's one module, on the project folder.
package com.intellij.openapi.module;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Module extends UserDataHolderBase implements ComponentManager {
  private final Project myProject;

  public Module(@NotNull Project project) {
    myProject = project;
  }

  public @NotNull Project getProject() {
    return myProject;
  }

  /** The module's content and that of the modules it depends on: the stand-in module depends on none. */
  public @NotNull GlobalSearchScope getModuleContentWithDependenciesScope() {
    return GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(this);
  }

  public @Nullable VirtualFile getContentRoot() {
    return LocalFileSystem.getInstance().findFileByPath(myProject.getBasePath());
  }
}
