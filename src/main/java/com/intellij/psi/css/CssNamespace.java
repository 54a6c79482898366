/*
 * The "@namespace" at-rule with an optional prefix; EMPTY_ARRAY serves empty results.
 */
package com.intellij.psi.css;

import org.jetbrains.annotations.Nullable;

/**
 * "@namespace prefix url;".
 */
public interface CssNamespace extends CssAtRule {
  CssNamespace[] EMPTY_ARRAY = new CssNamespace[0];

  @Nullable
  String getPrefix();
}
