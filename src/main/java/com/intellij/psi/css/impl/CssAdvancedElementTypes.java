/*
 * Holds shared lazily parsed element types for CSS: a stylesheet type, plus two declaration-block
 * types that share one class and differ only by debug name.
 */
package com.intellij.psi.css.impl;

import com.intellij.css.util.CssPsiUtilCore;
import com.intellij.lang.Language;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.impl.util.CssStylesheetLazyElementType;
import com.intellij.psi.tree.ILazyParseableElementType;

import org.jetbrains.annotations.NotNull;

/**
 * This class is used as a container for some element types
 */
public final class CssAdvancedElementTypes {

  public static final CssStylesheetLazyElementType CSS_LAZY_STYLESHEET =
    new CssStylesheetLazyElementType("CSS_LAZY_STYLESHEET", CSSLanguage.INSTANCE) {
      @Override
      protected @NotNull Language getLanguageForParser(final @NotNull PsiElement psi) {
        // The parser language is the stylesheet language found for the element; when that lookup
        // yields null, plain CSS is used, so this method never returns null.
        final Language language = CssPsiUtilCore.getStylesheetLanguage(psi);
        return language == null ? CSSLanguage.INSTANCE : language;
      }
    };

  public static final ILazyParseableElementType CSS_DECLARATION_BLOCK = new CssDeclarationBlockElementType("CSS_DECLARATION_BLOCK");

  public static final ILazyParseableElementType CSS_PAGE_BLOCK = new CssDeclarationBlockElementType("CSS_PAGE_BLOCK");

  private CssAdvancedElementTypes() {
  }
}
