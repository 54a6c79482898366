package com.intellij.lang.css;

/**
 * Implemented by the languages of CSS dialects whose syntax differs in ways the shared code must know.
 */
public interface CssLanguageProperties {
  /**
   * Whether blocks are told by indentation rather than braces, so whitespace carries meaning.
   */
  boolean isIndentBased();
}
