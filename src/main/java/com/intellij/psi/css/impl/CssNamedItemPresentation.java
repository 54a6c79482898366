/*
 * Supplies the text, location and icon that navigation UI shows for a named CSS PSI element. The
 * text can be replaced by a fixed caption, and the location comes from CssPsiPresentationService.
 * The nested WithCustomContext wraps any other presentation and keeps its text and icon, but takes
 * the location from a different element.
 */
package com.intellij.psi.css.impl;

import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssNamedItemPresentation implements ItemPresentation {

  private final @NotNull PsiNamedElement myElement;
  private final @Nullable String myCustomText;

  public CssNamedItemPresentation(final @NotNull PsiNamedElement element) {
    this(element, null);
  }

  public CssNamedItemPresentation(final @NotNull PsiNamedElement element, final @Nullable String customText) {
    myElement = element;
    myCustomText = customText;
  }

  @Override
  public @Nullable String getPresentableText() {
    // A custom caption, when given, overrides the element's name. Without one the result can still
    // be null, because getName may return null.
    return myCustomText != null ? myCustomText : myElement.getName();
  }

  @Override
  public @Nullable String getLocationString() {
    return CssPsiPresentationService.getInstance().getLocationString(myElement);
  }

  @Override
  public @Nullable Icon getIcon(final boolean unused) {
    // The boolean argument is ignored, and the element is always asked for its icon with flags 0.
    return myElement.getIcon(0);
  }

  /**
   * Use this wrapper when an item should be listed under a location other than its own, such as a
   * surrounding context element.
   */
  public static class WithCustomContext implements ItemPresentation {

    private final ItemPresentation myOriginalPresentation;
    private final PsiElement myCustomContext;

    public WithCustomContext(final @NotNull ItemPresentation originalPresentation, final @NotNull PsiElement customContext) {
      myOriginalPresentation = originalPresentation;
      myCustomContext = customContext;
    }

    @Override
    public @Nullable String getPresentableText() {
      return myOriginalPresentation.getPresentableText();
    }

    @Override
    public @Nullable String getLocationString() {
      return CssPsiPresentationService.getInstance().getLocationString(myCustomContext);
    }

    @Override
    public @Nullable Icon getIcon(final boolean unused) {
      // Unlike the outer class, this passes the caller's flag through to the wrapped presentation.
      return myOriginalPresentation.getIcon(unused);
    }
  }
}
