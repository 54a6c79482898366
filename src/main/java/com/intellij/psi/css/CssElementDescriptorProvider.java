package com.intellij.psi.css;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueValidator;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Serves the schema's descriptors for the stylesheets of some language; the first provider whose
 * context it is wins.
 */
public abstract class CssElementDescriptorProvider {
  /**
   * Providers are asked in registration order, and the first whose isMyContext holds is used.
   */
  public static final ExtensionPointName<CssElementDescriptorProvider> EP_NAME =
    ExtensionPointName.create("com.intellij.css.elementDescriptorProvider");

  /**
   * Context may be null, so each provider must decide whether it serves that case.
   */
  public abstract boolean isMyContext(@Nullable PsiElement context);

  /**
   * Empty, not null, when the provider knows no property of that name.
   */
  @NotNull
  public abstract Collection<? extends CssPropertyDescriptor> findPropertyDescriptors(@NotNull String propertyName, @Nullable PsiElement context);

  /** The named values of the schema with the name, each re-parented to parent. */
  @NotNull
  public abstract Collection<? extends CssValueDescriptor> getNamedValueDescriptors(@NotNull String name, @Nullable CssValueDescriptor parent);

  /** Whether the term stands for a colour though its type is not COLOR (a colour keyword). */
  public abstract boolean isColorTerm(@NotNull CssTerm term);

  /**
   * Validates values against the provider's descriptors; never null.
   */
  @NotNull
  public abstract CssValueValidator getValueValidator();

  /** Whether the name may be the element name of a simple selector in the context. */
  public abstract boolean isPossibleSelector(@NotNull String selector, @NotNull PsiElement context);

  /** The element names the provider knows for simple selectors in the context, for completion. */
  @NotNull
  public abstract Collection<String> getSimpleSelectors(@NotNull PsiElement context);

  /** Where the element that the simple selector names is declared. */
  public abstract PsiElement @NotNull [] getDeclarationsForSimpleSelector(@NotNull CssSimpleSelector selector);
}
