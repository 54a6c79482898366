package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * A name imported by an "@value ... from" rule, "a" or "a as b".
 */
public interface CssValueImportedAlias extends CssNamedElement {
  /**
   * May be null; check before reading its text or range.
   */
  @Nullable
  PsiElement getNameIdentifier();
}
