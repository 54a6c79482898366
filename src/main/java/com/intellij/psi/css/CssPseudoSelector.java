package com.intellij.psi.css;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A pseudo-class, pseudo-element or page pseudo selector, with its colons and optional argument.
 */
public interface CssPseudoSelector extends CssSelectorSuffix {
  @Override
  @NotNull
  String getName();

  /**
   * Null when no name identifier is present; getName stays non-null.
   */
  @Nullable
  PsiElement getNameIdentifier();

  /**
   * 1 for ":hover", 2 for "::before"; getColonPrefixRange spans the same colons.
   */
  int getColonPrefixLength();

  @NotNull
  TextRange getColonPrefixRange();

  /**
   * The argument text between the parentheses, or null without an argument.
   */
  @Nullable
  String getExpressionText();

  /**
   * The selectors given as argument to pseudos such as ":not(...)" and ":is(...)".
   */
  CssSelector @NotNull [] getExpressionSelectors();
}
