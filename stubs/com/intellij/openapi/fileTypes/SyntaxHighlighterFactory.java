// Stand-in for the host platform: finds the syntax highlighter plugin.xml registers for a file type's language.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.LanguageExtension;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SyntaxHighlighterFactory {
  private static final LanguageExtension<SyntaxHighlighter> HIGHLIGHTERS = new LanguageExtension<>("com.intellij.lang.syntaxHighlighter");

  public static @Nullable SyntaxHighlighter getSyntaxHighlighter(@NotNull FileType fileType) {
    return fileType instanceof LanguageFileType languageFileType ? HIGHLIGHTERS.forLanguage(languageFileType.getLanguage()) : null;
  }
}
