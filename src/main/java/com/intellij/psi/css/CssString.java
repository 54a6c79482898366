package com.intellij.psi.css;

import org.jetbrains.annotations.NotNull;

/**
 * A quoted string.
 */
public interface CssString extends CssElement {
  /**
   * The text without its quotes, escapes resolved.
   */
  @NotNull
  String getValue();
}
