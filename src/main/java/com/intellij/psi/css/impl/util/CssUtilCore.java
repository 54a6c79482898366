package com.intellij.psi.css.impl.util;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;

import org.jetbrains.annotations.NotNull;

public final class CssUtilCore {
  private CssUtilCore() {
  }

  /**
   * The 0-based line of the element's start in its file.
   */
  public static int getLineNumber(@NotNull PsiElement element) {
    final PsiFile file = element.getContainingFile();
    if (file == null) {
      return 0;
    }
    return StringUtil.countChars(file.getText(), '\n', 0, element.getTextOffset());
  }

  /**
   * A stylesheet injected into another file is seen only inside that fragment.
   */
  public static @NotNull SearchScope getUseScope(@NotNull StylesheetFile file) {
    return new LocalSearchScope(file);
  }

  /**
   * A property name with an old browser hack prefix, "*zoom" or "_height".
   */
  public static boolean isHackPropertyName(@NotNull String name) {
    // Only the first character is checked.
    return StringUtil.startsWithChar(name, '*') || StringUtil.startsWithChar(name, '_');
  }
}
