package com.intellij.psi.css.impl;

import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/**
 * A CSS token leaf.
 */
public class CssTokenImpl extends LeafPsiElement {
  /**
   * Builds a leaf holding the given token type together with its exact source text.
   */
  public CssTokenImpl(@NotNull IElementType type, @NotNull CharSequence text) {
    super(type, text);
  }
}
