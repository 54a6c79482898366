package com.intellij.psi.css;

/**
 * Extra information on a property.
 */
public interface CssPropertyInfo {
  /**
   * Shared zero-length array for properties without extra information.
   */
  CssPropertyInfo[] EMPTY_ARRAY = new CssPropertyInfo[0];
}
