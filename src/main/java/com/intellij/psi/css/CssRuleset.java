/*
 * Declares a ruleset: its selectors and optional selector list, its optional block and a display
 * text. EMPTY_ARRAY serves empty results.
 */
package com.intellij.psi.css;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CssRuleset extends CssElement {
  CssRuleset[] EMPTY_ARRAY = new CssRuleset[0];

  CssSelector @NotNull [] getSelectors();

  @Nullable
  CssSelectorList getSelectorList();

  @Nullable
  CssBlock getBlock();

  @NotNull
  String getPresentableText();

  /**
   * Rulesets nested in this one's block, at any depth.
   */
  CssRuleset @NotNull [] getNestedRulesets();
}
