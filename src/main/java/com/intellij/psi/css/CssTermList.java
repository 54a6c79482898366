package com.intellij.psi.css;

import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueMatchData;

import org.jetbrains.annotations.NotNull;

/**
 * A value: terms, operators and separators.
 */
public interface CssTermList extends CssElement {
  /**
   * Never null; empty when the value has no terms.
   */
  CssTerm @NotNull [] getTerms();

  /**
   * How the terms match the value grammar, from the first term to the last.
   */
  @NotNull
  CssValueMatchData matchWithValueDescriptor(@NotNull CssValueDescriptor descriptor);
}
