/*
 * Declares "@page": an at-rule that is also a named element, with a nullable name element and
 * pseudo pages such as ":first".
 */
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * "@page name:pseudo { ... }".
 */
public interface CssPageRule extends CssAtRule, PsiNamedElement {
  @Override
  @NotNull
  String getName();

  @Nullable
  PsiElement getNameIdentifier();

  CssPseudoPage @NotNull [] getPseudoPages();
}
