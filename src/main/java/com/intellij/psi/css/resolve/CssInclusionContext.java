/*
 * Lets plug-ins tell CSS resolution which other files give a stylesheet its context and how far
 * its use scope reaches. Implementations are registered under EXTENSION_POINT_NAME and override
 * only the answers they change. The base answers are neutral: no context files, no local use
 * files, no global scope, and no resolving against all CSS files.
 */
package com.intellij.psi.css.resolve;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CssInclusionContext {
  public static final ExtensionPointName<CssInclusionContext> EXTENSION_POINT_NAME =
    ExtensionPointName.create("com.intellij.css.inclusionContext");

  /**
   * Delegates to the file overload, so a subclass that overrides only that overload covers both
   * entry points.
   */
  public PsiFile @NotNull [] getContextFiles(@NotNull CssStylesheet stylesheet) {
    return getContextFiles(stylesheet.getContainingFile());
  }

  public PsiFile @NotNull [] getContextFiles(@NotNull PsiFile current) {
    return PsiFile.EMPTY_ARRAY;
  }

  @Nullable
  public CssStylesheet getStylesheet(@NotNull PsiFile candidate) {
    // Only StylesheetFile candidates yield a stylesheet; any other file gives null.
    return candidate instanceof StylesheetFile ? ((StylesheetFile)candidate).getStylesheet() : null;
  }

  public boolean processAllCssFilesOnResolving(@NotNull PsiElement context) {
    return false;
  }

  public PsiFile @NotNull [] getLocalUseScope(@NotNull PsiFile file) {
    return PsiFile.EMPTY_ARRAY;
  }

  @Nullable
  public GlobalSearchScope getGlobalUseScope(@NotNull PsiFile file) {
    return null;
  }
}
