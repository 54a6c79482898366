package com.intellij.psi.css;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.descriptor.CssElementDescriptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The schema's description of a property.
 */
public interface CssPropertyDescriptor extends CssElementDescriptor {
  boolean isShorthandValue();

  /**
   * The longhand properties a shorthand declaration sets.
   */
  String @NotNull [] expand(@NotNull CssDeclaration declaration);

  /**
   * The parts of the shorthand's value that set the longhand property.
   */
  PsiElement @Nullable [] getShorthandPsiValue(@NotNull CssDeclaration declaration, @NotNull String propertyName);
}
