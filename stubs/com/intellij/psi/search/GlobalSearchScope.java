// Stand-in for the host platform: a search scope over the files of a project.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public class GlobalSearchScope extends SearchScope {
  private final Project myProject;

  protected GlobalSearchScope(@NotNull Project project) {
    myProject = project;
  }

  /** Every file of the project. */
  public static @NotNull GlobalSearchScope allScope(@NotNull Project project) {
    return new GlobalSearchScope(project);
  }

  /** Whether the file lies in the project's folder. */
  public boolean contains(@NotNull VirtualFile file) {
    return (file.getPath() + "/").startsWith(myProject.getBasePath() + "/");
  }

  public @NotNull Project getProject() {
    return myProject;
  }
}
