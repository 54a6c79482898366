/*
 * The list of selectors that a ruleset's head is made of.
 */
package com.intellij.psi.css;

import org.jetbrains.annotations.NotNull;

public interface CssSelectorList extends CssElement {
  CssSelector @NotNull [] getSelectors();
}
