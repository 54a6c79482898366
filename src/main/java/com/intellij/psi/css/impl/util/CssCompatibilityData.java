package com.intellij.psi.css.impl.util;

import com.intellij.psi.css.descriptor.BrowserVersion;

import org.jetbrains.annotations.NotNull;

/**
 * Browser support of properties and pseudo-selectors, from browser compatibility data. The
 * project ships no such data, so nothing is known to be supported.
 */
public final class CssCompatibilityData {
  private CssCompatibilityData() {
  }

  /**
   * Always an empty array, never null, so no property has a known browser version.
   */
  public static BrowserVersion @NotNull [] getBrowserDataForProperty(@NotNull String propertyName) {
    return BrowserVersion.EMPTY_ARRAY;
  }

  /**
   * Likewise always empty for pseudo-selectors.
   */
  public static BrowserVersion @NotNull [] getBrowserDataForPseudoSelector(@NotNull String selectorName) {
    return BrowserVersion.EMPTY_ARRAY;
  }
}
