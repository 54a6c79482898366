// Stand-in for the host platform: a file handed to the indexers, with its text and the PSI parsed from it.
package com.intellij.util.indexing;

import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.fileEditor.impl.LoadTextUtil;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.jetbrains.annotations.NotNull;

public class FileContent {
  private final Project myProject;
  private final VirtualFile myFile;
  private CharSequence myText;
  private PsiFile myPsiFile;

  public FileContent(@NotNull Project project, @NotNull VirtualFile file) {
    myProject = project;
    myFile = file;
  }

  public @NotNull VirtualFile getFile() {
    return myFile;
  }

  public @NotNull FileType getFileType() {
    return myFile.getFileType();
  }

  public @NotNull CharSequence getContentAsText() {
    if (myText == null) myText = LoadTextUtil.loadText(myFile);
    return myText;
  }

  /** The file's PSI for indexing, parsed from the text by its language's parser definition, apart from the project's PSI. */
  public @NotNull PsiFile getPsiFile() {
    if (myPsiFile == null) {
      final ParserDefinition definition = myFile.getFileType() instanceof LanguageFileType type
                                          ? LanguageParserDefinitions.INSTANCE.forLanguage(type.getLanguage()) : null;
      if (definition == null) throw new IllegalStateException("No parser definition for " + myFile);
      myPsiFile = definition.createFile(new FileViewProvider(PsiManager.getInstance(myProject), myFile, getContentAsText()));
    }
    return myPsiFile;
  }
}
