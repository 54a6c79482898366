package com.intellij.psi.css;

import org.jetbrains.annotations.NotNull;

/**
 * A part of a property's value that stands for another property.
 */
public interface CssPropertyValue {
  /** What separates the values of this part. */
  @NotNull
  String getValuesDelimiter();
}
