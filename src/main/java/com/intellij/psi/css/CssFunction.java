package com.intellij.psi.css;

import org.jetbrains.annotations.NotNull;

/**
 * A function call in a value or selector, "name(arguments)".
 */
public interface CssFunction extends CssValueOwner {
  /**
   * The function name as written before the parenthesis.
   */
  @NotNull
  String getName();

  /**
   * The type of the function's result.
   */
  @NotNull
  CssTermType getType();
}
