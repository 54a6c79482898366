/*
 * Declares one media query: an optional media type and its parenthesized expressions.
 */
package com.intellij.psi.css;

import com.intellij.psi.css.descriptor.CssMediaType;
import com.intellij.util.ArrayFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CssMediaQuery extends CssElement {
  CssMediaQuery[] EMPTY_ARRAY = new CssMediaQuery[0];
  /**
   * Shares EMPTY_ARRAY for zero-length requests, so empty results allocate no new array.
   */
  ArrayFactory<CssMediaQuery> ARRAY_FACTORY = count -> count == 0 ? EMPTY_ARRAY : new CssMediaQuery[count];

  @Nullable
  CssMediaType getMediaType();

  CssMediaExpression @NotNull [] getExpressions();
}
