/*
 * Supplies a navigation presentation for an at-rule or another element. It shows fixed text, takes
 * the location from CssPsiPresentationService, and gives no icon.
 */
package com.intellij.psi.css.impl;

import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssAtRule;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows an at-rule by its keyword without '@', or by a given text.
 */
public class AtRulePresentation implements ItemPresentation {
  private final PsiElement myElement;
  private final String myText;

  public AtRulePresentation(@NotNull CssAtRule atRule) {
    // Strips one leading '@', so "@media" shows as "media".
    this(atRule, StringUtil.trimStart(atRule.getName(), "@"));
  }

  public AtRulePresentation(@NotNull PsiElement element, @NotNull String text) {
    myElement = element;
    myText = text;
  }

  @Override
  public @NotNull String getPresentableText() {
    return myText;
  }

  @Override
  public @Nullable String getLocationString() {
    return CssPsiPresentationService.getInstance().getLocationString(myElement);
  }

  @Override
  public @Nullable Icon getIcon(boolean unused) {
    // Returns no icon, whatever the flag.
    return null;
  }
}
