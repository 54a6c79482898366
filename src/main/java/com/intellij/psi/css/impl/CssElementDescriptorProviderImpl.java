package com.intellij.psi.css.impl;

import com.intellij.css.util.CssPsiUtilCore;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueValidator;
import com.intellij.psi.css.impl.descriptor.value.CssValueDescriptorMapper;
import com.intellij.psi.css.impl.descriptor.value.CssValueValidatorImpl;
import com.intellij.psi.css.impl.util.scheme.CssElementDescriptorFactory2;
import com.intellij.xml.util.HtmlUtil;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The descriptors of the CSS schema, for stylesheets of CSS and its dialects.
 */
public final class CssElementDescriptorProviderImpl extends CssElementDescriptorProvider {
  /** The schema's named value that lists the colour keywords. */
  private static final String NAMED_COLOR = "named-color";
  /**
   * One validator per provider, given this provider, so values are validated through the same
   * schema lookups.
   */
  private final CssValueValidator myValueValidator = new CssValueValidatorImpl(this);

  @Override
  public boolean isMyContext(@Nullable PsiElement context) {
    // A null context counts as CSS, so lookups made without an element still use this schema.
    return context == null || CssPsiUtilCore.getStylesheetLanguage(context) != null;
  }

  @Override
  public @NotNull Collection<? extends CssPropertyDescriptor> findPropertyDescriptors(@NotNull String propertyName,
                                                                                      @Nullable PsiElement context) {
    // The context is not used: a property name gives the same descriptors wherever it appears.
    return CssElementDescriptorFactory2.getInstance().findProperty(propertyName);
  }

  @Override
  public @NotNull Collection<? extends CssValueDescriptor> getNamedValueDescriptors(@NotNull String name,
                                                                                    @Nullable CssValueDescriptor parent) {
    return CssElementDescriptorFactory2.getInstance().findNamedValue(name, parent);
  }

  @Override
  public boolean isColorTerm(@NotNull CssTerm term) {
    // Only identifier terms can be colour keywords; hashes and functions are answered false here.
    if (term.getTermType() != CssTermTypes.IDENT) return false;
    for (CssValueDescriptor namedColor : getNamedValueDescriptors(NAMED_COLOR, null)) {
      // The term is a colour if any of the schema's named-color descriptors maps it.
      if (new CssValueDescriptorMapper(term, term).mapValue(namedColor).isMatched()) return true;
    }
    return false;
  }

  @Override
  public @NotNull CssValueValidator getValueValidator() {
    return myValueValidator;
  }

  /** "*" or the name of an HTML element, in any case; "&" and unknown names are not element names. */
  @Override
  public boolean isPossibleSelector(@NotNull String selector, @NotNull PsiElement context) {
    // The name is lower-cased before the lookup, so "DIV" and "div" both count.
    return "*".equals(selector) || HtmlUtil.getHtmlTagNames().contains(StringUtil.toLowerCase(selector));
  }

  /** The names of the HTML elements, which the host's HTML support knows. */
  @Override
  public @NotNull Collection<String> getSimpleSelectors(@NotNull PsiElement context) {
    return HtmlUtil.getHtmlTagNames();
  }

  /** With no markup schema, the element name of a simple selector is declared by the selector itself. */
  @Override
  public PsiElement @NotNull [] getDeclarationsForSimpleSelector(@NotNull CssSimpleSelector selector) {
    // A one-element array holding the selector itself, never empty.
    return new PsiElement[]{selector};
  }
}
