package com.intellij.psi.css;

import org.jetbrains.annotations.NotNull;

public interface CssRulesetList extends CssElement {
  /**
   * Never null; empty when the list holds no rulesets.
   */
  CssRuleset @NotNull [] getRulesets();

  /**
   * With allMedias false, rulesets of media rules that do not apply to the screen are left out.
   */
  CssRuleset @NotNull [] getRulesets(boolean allMedias);

  CssAtRule @NotNull [] getAtRules();
}
