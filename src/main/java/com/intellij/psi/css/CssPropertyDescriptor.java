/*
 * Describes one CSS property for the schema. It carries reference data such as the initial value,
 * inheritance and media groups. It also holds the shorthand logic that maps a declaration to its
 * longhand names and to the PSI of each longhand's part.
 */
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.descriptor.CssMediaGroup;
import com.intellij.psi.css.descriptor.CssValueOwnerDescriptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A CSS property: its value grammar and its reference data.
 */
public interface CssPropertyDescriptor extends CssValueOwnerDescriptor {
  @Nullable
  String getInitialValue();

  @Nullable
  String getAppliesToValue();

  @Nullable
  String getPercentageValue();

  boolean isInherited();

  CssMediaGroup @NotNull [] getMediaGroups();

  boolean isShorthandValue();

  /** The longhand property names a shorthand declaration sets. */
  String @NotNull [] expand(@NotNull CssDeclaration declaration);

  PsiElement @Nullable [] getShorthandPsiValue(@NotNull CssDeclaration declaration, @NotNull String propertyName);

  @Nullable
  CssPropertyValue getReferencedPropertyValue(@NotNull String name);

  @NotNull
  String toCanonicalName(@NotNull String propertyName);
}
