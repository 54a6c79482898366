// Stand-in for the host platform: the PSI manager of a project.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class PsiManager {
  private final Project myProject;

  public PsiManager(@NotNull Project project) {
    myProject = project;
  }

  /** The project's own manager, a service of the project. */
  public static @NotNull PsiManager getInstance(@NotNull Project project) {
    return project.getService(PsiManager.class);
  }

  public @NotNull Project getProject() {
    return myProject;
  }
}
