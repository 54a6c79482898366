package com.intellij.psi.css;

import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlFile;

import org.jetbrains.annotations.NotNull;

/**
 * Where the CSS support reaches into other languages.
 */
public final class CssSupportLoader {
  private CssSupportLoader() {
  }

  /** Whether the element is in a markup file (HTML, XHTML, XML), whose class and id names resolve to CSS selectors. */
  public static boolean isInFileThatSupportsCssResolve(@NotNull PsiElement element) {
    // Decided by file type alone, so any XmlFile counts, whatever the element is.
    return element.getContainingFile() instanceof XmlFile;
  }
}
