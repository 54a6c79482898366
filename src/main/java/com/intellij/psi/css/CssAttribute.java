/*
 * Declares the PSI of an attribute selector suffix, "[name]" or "[name op value]": its name and
 * name element, its operator and its right-hand value. The operators form an enum whose
 * presentation is the operator's source text.
 */
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An attribute selector suffix, "[name]" or "[name op value]".
 */
public interface CssAttribute extends CssSelectorSuffix {
  enum OperatorType {
    /**
     * Each constant keeps the operator as written in a selector; NONE's text is empty.
     */
    NONE(""),
    EQUALS("="),
    CONTAINS_WORD("~="),
    STARTS_WITH("^="),
    CONTAINS("*="),
    ENDS_WITH("$="),
    STARTS_WITH_BEFORE_DASH("|="),
    JQUERY_NOT_EQUALS("!=");

    private final String myPresentation;

    OperatorType(@NotNull String presentation) {
      myPresentation = presentation;
    }

    public @NotNull String getPresentation() {
      return myPresentation;
    }
  }

  @NotNull
  String getAttributeName();

  @Nullable
  PsiElement getAttributeNameIdentifier();

  @NotNull
  String getAttributeValue();

  @NotNull
  OperatorType getOperatorType();

  @Nullable
  CssAttributeRSide getRSide();

  /**
   * Narrows the inherited return type to CssAttribute.
   */
  @Override
  CssAttribute setName(@NotNull String name) throws IncorrectOperationException;
}
