package com.intellij.psi.css.impl;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Conditions of "@supports" joined by "and", by "or", or by an unknown operator, after the type.
 */
public class CssSupportsConditionListImpl extends CssElementImpl {
  public CssSupportsConditionListImpl(@NotNull IElementType type) {
    // The type passed in tells which operator joins the conditions.
    super(type);
  }
}
