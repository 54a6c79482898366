package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * "name: value" in an "@value" rule.
 */
public interface CssValueDeclaration extends CssNamedElement {
  /**
   * Nullable: callers must handle a declaration without a name.
   */
  @Nullable
  PsiElement getNameIdentifier();

  @Nullable
  String getValueValueText();
}
