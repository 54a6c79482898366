/*
 * One term of a value, with its non-null type; EMPTY_ARRAY serves empty results.
 */
package com.intellij.psi.css;

import org.jetbrains.annotations.NotNull;

public interface CssTerm extends CssElement {
  CssTerm[] EMPTY_ARRAY = new CssTerm[0];

  @NotNull
  CssTermType getTermType();
}
