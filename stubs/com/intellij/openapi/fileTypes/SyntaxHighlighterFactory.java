// Stand-in for the host platform: finds the syntax highlighter plugin.xml registers for a file type's language.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SyntaxHighlighterFactory {
  private static final LanguageExtension<SyntaxHighlighter> HIGHLIGHTERS = new LanguageExtension<>("com.intellij.lang.syntaxHighlighter");

  public static @Nullable SyntaxHighlighter getSyntaxHighlighter(@NotNull FileType fileType) {
    return fileType instanceof LanguageFileType languageFileType ? HIGHLIGHTERS.forLanguage(languageFileType.getLanguage()) : null;
  }

  /** The highlighter registered for the language; the project and file choose nothing more here. */
  public static @Nullable SyntaxHighlighter getSyntaxHighlighter(@NotNull Language language, @Nullable Project project,
                                                                 @Nullable VirtualFile file) {
    return HIGHLIGHTERS.forLanguage(language);
  }
}
