/*
 * A named part that follows a simple selector's element name, with a non-null kind and an optional
 * enclosing ruleset.
 */
package com.intellij.psi.css;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CssSelectorSuffix extends CssNamedElement {
  CssSelectorSuffix[] EMPTY_ARRAY = new CssSelectorSuffix[0];

  @NotNull
  CssSelectorSuffixType getType();

  @Nullable
  CssRuleset getRuleset();
}
