// Stand-in for the host platform: the PSI manager of a project.
package com.intellij.psi;

import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.fileEditor.impl.LoadTextUtil;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.file.PsiDirectoryImpl;
import com.intellij.psi.util.PsiModificationTracker;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PsiManager {
  private final Project myProject;
  private final Map<VirtualFile, PsiFile> myFiles = new ConcurrentHashMap<>();
  private final Map<VirtualFile, PsiDirectory> myDirectories = new ConcurrentHashMap<>();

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

  /**
   * The file's PSI, parsed from its text by its language's parser definition on first use and kept, so a file has one
   * PSI; null for folders and files of no such language.
   */
  public @Nullable PsiFile findFile(@NotNull VirtualFile file) {
    // Null for other file types here, unlike the platform, which gives binary and plain text files
    // their own PSI.
    if (file.isDirectory() || !(file.getFileType() instanceof LanguageFileType type)) return null;
    final ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(type.getLanguage());
    return definition == null ? null : myFiles.computeIfAbsent(file, f -> definition.createFile(new FileViewProvider(this, f, LoadTextUtil.loadText(f))));
  }

  public @NotNull PsiModificationTracker getModificationTracker() {
    return PsiModificationTracker.getInstance(myProject);
  }

  public @Nullable PsiDirectory findDirectory(@NotNull VirtualFile file) {
    return file.isDirectory() ? myDirectories.computeIfAbsent(file, f -> new PsiDirectoryImpl(this, f)) : null;
  }

  public boolean areElementsEquivalent(@Nullable PsiElement element1, @Nullable PsiElement element2) {
    return element1 == element2 || element1 != null && element2 != null && element1.isEquivalentTo(element2);
  }
}
