package com.intellij.psi.css;

import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;

/**
 * The value part of an attribute selector, after the operator.
 */
public interface CssAttributeRSide extends CssElement {
  /**
   * The value text; getValueTextRange gives where it sits in this element, without quotes.
   */
  @NotNull
  String getValue();

  CssAttributeRSide setValue(@NotNull String value);

  /**
   * The range of the value inside this element, without quotes.
   */
  @NotNull
  TextRange getValueTextRange();
}
