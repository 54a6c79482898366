package com.intellij.psi.css;

import org.jetbrains.annotations.NotNull;

/**
 * A declaration block in braces: declarations, and nested rulesets and at-rules.
 */
public interface CssBlock extends CssElement {
  /**
   * Never null; empty when the block holds no declarations.
   */
  CssDeclaration @NotNull [] getDeclarations();
}
