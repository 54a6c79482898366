/*
 * Decides whether a file of a CSS-family language is minified, caching the answer on the PSI file
 * with that file as the dependency. File-name rules run first: .min. means minified, while .dev.
 * and indent-based dialects mean not minified. Only after that is the raw text lexed and judged by
 * MinifiedFilesUtil. A file with no virtual file, or whose extension maps to a non-CSS language,
 * is reported as not minified.
 */
package com.intellij.psi.css;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.lang.css.CssLanguageProperties;
import com.intellij.openapi.fileEditor.impl.LoadTextUtil;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CssMinifiedFileChecker{

  /**
   * These are tokens after which CSS needs no whitespace, passed as both token-set arguments of
   * MinifiedFilesUtil.isMinified.
   */
  private static final TokenSet NO_WS_REQUIRE_AFTER_TOKEN_SET = TokenSet.create(
    CssElementTypes.CSS_LBRACE,
    CssElementTypes.CSS_RBRACE,
    CssElementTypes.CSS_SEMICOLON,
    CssElementTypes.CSS_COLON
  );

  public static boolean isMinifiedFile(@NotNull PsiFile psiFile) {
    return CachedValuesManager.getCachedValue(
      psiFile,
      () -> CachedValueProvider.Result.create(
        isMinifiedFileStatic(psiFile),
        psiFile
      )
    );
  }

  private static boolean isMinifiedFileStatic(@NotNull PsiFile psiFile) {
    VirtualFile file = psiFile.getVirtualFile();
    if (file == null) {
      return false;
    }

    // The language comes from the file name's extension, and isKindOf also accepts languages
    // derived from CSS.
    Language language = suggestLanguageByFileName(file.getName());
    if(language == null || !language.isKindOf(CSSLanguage.INSTANCE)) {
      return false;
    }

    final String fileName = file.getName();
    // A name such as site.min.css returns true without reading any text.
    if (fileName.contains(".min.")) {
      return true;
    }
    if (fileName.contains(".dev.")) {
      return false;
    }
    // Indent-based dialects need line breaks to keep their structure, so they are never judged
    // minified.
    boolean indentBased = language instanceof CssLanguageProperties && ((CssLanguageProperties)language).isIndentBased();
    if (indentBased) {
      return false;
    }
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(language);
    // The text is read through the virtual file, and reading it only happens when the name rules
    // decide nothing.
    CharSequence text = LoadTextUtil.loadText(file);
    return MinifiedFilesUtil.isMinified(
      text,
      definition,
      NO_WS_REQUIRE_AFTER_TOKEN_SET,
      NO_WS_REQUIRE_AFTER_TOKEN_SET
    );
  }

  private static @Nullable Language suggestLanguageByFileName(@NotNull String fileName) {
    // getExtension returns the part after the last dot, so style.min.css yields css.
    FileType fileType = FileTypeRegistry.getInstance().getFileTypeByExtension(FileUtilRt.getExtension(fileName));
    if (!(fileType instanceof LanguageFileType)) return null;
    return ((LanguageFileType)fileType).getLanguage();
  }
}
