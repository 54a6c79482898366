package com.intellij.lang.css;

import com.intellij.lang.Language;

/**
 * The CSS language; dialects are languages whose base language is this one.
 */
public class CSSLanguage extends Language {
  public static final CSSLanguage INSTANCE = new CSSLanguage();

  private CSSLanguage() {
    // "CSS" is the language ID. A dialect counts as CSS through isKindOf on this single instance.
    super("CSS");
  }
}
