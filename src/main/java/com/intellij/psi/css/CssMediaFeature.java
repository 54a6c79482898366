/*
 * Declares a media feature such as "min-width: 10px": a named value owner with an optional name
 * element and the range of its value.
 */
package com.intellij.psi.css;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A feature inside a media expression, "min-width: 10px".
 */
public interface CssMediaFeature extends CssValueOwner, PsiNamedElement {
  @Override
  @NotNull
  String getName();

  @Nullable
  PsiElement getNameIdentifier();

  @NotNull
  TextRange getValueTextRange();
}
