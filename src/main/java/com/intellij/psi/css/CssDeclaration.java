package com.intellij.psi.css;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A declaration, "name: value" with an optional "!important".
 */
public interface CssDeclaration extends CssNamedElement, CssValueOwner {
  /**
   * Shared zero-length array for results with no declarations.
   */
  CssDeclaration[] EMPTY_ARRAY = new CssDeclaration[0];

  @NotNull
  String getPropertyName();

  @Nullable
  PsiElement getPropertyNameElement();

  /**
   * The range of the value in the file.
   */
  @NotNull
  TextRange getValueTextRange();

  boolean isImportant();

  boolean isCustomProperty();

  boolean isShorthandProperty();

  String @NotNull [] expandShorthandProperty();

  /**
   * No nullability annotation, so a null result must be handled.
   */
  String[] getShorthandValue(@NotNull String propertyName);

  /**
   * Same property name (any case) and same value text.
   */
  boolean isEqualTo(Object object);

  /**
   * Must agree with isEqualTo: declarations it calls equal must get the same hash, so the name
   * must be hashed case-insensitively.
   */
  int equalityHashCode();

  @Nullable
  CssPropertyDescriptor getDescriptor();
}
