package com.intellij.psi.css;

import com.intellij.css.util.CssPsiUtilCore;
import com.intellij.lang.Language;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Any element of a CSS tree.
 */
public interface CssElement extends PsiElement {
  /**
   * The language of the stylesheet holding the element (a CSS dialect), or plain CSS.
   */
  static @NotNull Language getLanguageOf(@NotNull PsiElement element) {
    // The stylesheet's own language wins, so dialect files keep their dialect.
    final Language language = CssPsiUtilCore.getStylesheetLanguage(element);
    // Falls back to plain CSS, so callers never receive null.
    return language != null ? language : CSSLanguage.INSTANCE;
  }
}
