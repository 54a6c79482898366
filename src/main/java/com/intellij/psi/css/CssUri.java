/*
 * Declares "url(...)" PSI that can host an injected language, exposing its value text and element
 * and letting the value be replaced.
 */
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * "url(...)".
 */
public interface CssUri extends CssElement, PsiLanguageInjectionHost {
  @NotNull
  String getValue();

  @Nullable
  PsiElement getValueElement();

  @Nullable
  PsiElement setValue(@NotNull String newValue);
}
