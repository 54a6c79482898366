/*
 * Builds CSS PSI from strings. Each public method wraps its text in a tiny stylesheet and parses
 * it as a file of the given language, or plain CSS for null. It returns the first element of the
 * wanted class in that file, or throws IllegalArgumentException when there is none.
 */
package com.intellij.psi.css;

import com.intellij.lang.Language;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates CSS elements by parsing a small stylesheet made around the given text.
 */
public class CssElementFactory {
  private final Project myProject;

  public CssElementFactory(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull CssElementFactory getInstance(@NotNull Project project) {
    return project.getService(CssElementFactory.class);
  }

  /**
   * "selector {declarations}"; IllegalArgumentException when the text gives no ruleset.
   */
  public @NotNull CssRuleset createRuleset(@NotNull String selector, CssDeclaration @NotNull [] declarations, @Nullable Language language) {
    // Declarations are joined by their own text with ";" between them, so "a:1" and "b:2" give
    // "a:1;b:2"; an empty array gives "selector {}".
    final String body = StringUtil.join(declarations, CssDeclaration::getText, ";");
    return createElement(selector + " {" + body + "}", CssRuleset.class, language);
  }

  public @NotNull CssTermList createPropertyValue(@NotNull String value, @Nullable Language language) {
    // The value is parsed as the value of a property "b" in a ruleset "a", so the first term list
    // found is that value.
    return createElement("a {b:" + value + "}", CssTermList.class, language);
  }

  public @NotNull CssString createString(char quote, @NotNull String text, @Nullable Language language) {
    return createElement("@import " + quote + text + quote + ";", CssString.class, language);
  }

  public @NotNull CssUri createUri(@NotNull String text, @Nullable Language language) {
    return createElement("@import url(" + text + ");", CssUri.class, language);
  }

  private <T extends CssElement> @NotNull T createElement(@NotNull String text, @NotNull Class<T> aClass, @Nullable Language language) {
    final PsiFile file = PsiFileFactory.getInstance(myProject)
      .createFileFromText("dummy.css", language != null ? language : CSSLanguage.INSTANCE, text);
    // The search is depth-first, so the first element of the class in tree order wins.
    final T element = PsiTreeUtil.findChildOfType(file, aClass);
    if (element == null) {
      throw new IllegalArgumentException("No " + aClass.getSimpleName() + " in: " + text);
    }
    return element;
  }
}
