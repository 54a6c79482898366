package com.intellij.psi.css;

/**
 * A parenthesized condition of a media query, "(min-width: 10px)".
 */
public interface CssMediaExpression extends CssElement {
  /**
   * Shared zero-length array for queries without expressions.
   */
  CssMediaExpression[] EMPTY_ARRAY = new CssMediaExpression[0];
}
