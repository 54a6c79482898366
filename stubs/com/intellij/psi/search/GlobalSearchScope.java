// Stand-in for the host platform: a search scope over the files of a project.
package com.intellij.psi.search;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

import java.util.function.Predicate;

public class GlobalSearchScope extends SearchScope {
  private final Project myProject;
  private final Predicate<VirtualFile> myFiles;

  protected GlobalSearchScope(@NotNull Project project) {
    this(project, file -> (file.getPath() + "/").startsWith(project.getBasePath() + "/"));
  }

  private GlobalSearchScope(@NotNull Project project, @NotNull Predicate<VirtualFile> files) {
    myProject = project;
    myFiles = files;
  }

  /** Every file of the project. */
  public static @NotNull GlobalSearchScope allScope(@NotNull Project project) {
    // This scope holds only files under the project's base path, while the platform's allScope
    // also covers library and SDK files.
    return new GlobalSearchScope(project);
  }

  /** The files of the project's content; the stand-in project has no libraries, so all its files. */
  public static @NotNull GlobalSearchScope projectScope(@NotNull Project project) {
    return new GlobalSearchScope(project);
  }

  public static @NotNull GlobalSearchScope fileScope(@NotNull PsiFile file) {
    return new GlobalSearchScope(file.getProject(), candidate -> candidate.equals(file.getVirtualFile()));
  }

  /** The files under the module's content root; the stand-in module has no dependencies or libraries. */
  public static @NotNull GlobalSearchScope moduleWithDependenciesAndLibrariesScope(@NotNull Module module) {
    final VirtualFile root = module.getContentRoot();
    return new GlobalSearchScope(module.getProject(), file -> root != null && VfsUtilCore.isAncestor(root, file, false));
  }

  public @NotNull GlobalSearchScope uniteWith(@NotNull GlobalSearchScope scope) {
    return new GlobalSearchScope(myProject, file -> contains(file) || scope.contains(file));
  }

  public boolean contains(@NotNull VirtualFile file) {
    return myFiles.test(file);
  }

  public @NotNull Project getProject() {
    return myProject;
  }
}
