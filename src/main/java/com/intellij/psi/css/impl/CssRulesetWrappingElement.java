package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssElement;
import com.intellij.psi.css.CssRuleset;

import org.jetbrains.annotations.NotNull;

/**
 * An element other than a media rule that holds rulesets, such as a dialect's wrapping block;
 * its rulesets count among the stylesheet's.
 */
public interface CssRulesetWrappingElement extends CssElement {
  /**
   * Never null; with no rulesets inside, an empty array.
   */
  CssRuleset @NotNull [] getRulesets();
}
