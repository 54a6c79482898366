/*
 * The PSI of an "@property" rule, both an at-rule and a named element.
 */
package com.intellij.psi.css;

import org.jetbrains.annotations.NotNull;

/**
 * "@property --name { ... }".
 */
public interface CssCustomPropertyAtRule extends CssAtRule, CssNamedElement {
  @Override
  @NotNull
  String getName();
}
