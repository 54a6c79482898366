package com.intellij.psi.css;

import org.jetbrains.annotations.NotNull;

/**
 * A unary or binary operation in a math function.
 */
public interface CssOperation extends CssElement {
  /**
   * The type the operation yields; never null, UNKNOWN when it cannot be told.
   */
  @NotNull
  CssTermType getTermType();
}
