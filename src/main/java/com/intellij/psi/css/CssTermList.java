package com.intellij.psi.css;

import org.jetbrains.annotations.NotNull;

/**
 * A value: terms, operators and separators.
 */
public interface CssTermList extends CssElement {
  CssTerm @NotNull [] getTerms();
}
