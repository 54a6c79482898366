/*
 * Represents a CSS url(...) term as a PSI element that other languages can be injected into.
 * getValueElement finds the argument node among the children, and getValue returns its text.
 * setValue builds a new argument with CssElementFactory and swaps it into the tree. Edits made
 * through injection go through updateText and the registered element manipulator.
 */
package com.intellij.psi.css.impl;

import com.intellij.css.util.CssPsiUtilCore;
import com.intellij.lang.Language;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.LiteralTextEscaper;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.css.CssElementFactory;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssString;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssUri;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CssUriImpl extends CssElementImpl implements CssUri {
  public CssUriImpl() {
    super(CssElementTypes.CSS_URI);
  }

  @NotNull
  @Override
  public String getValue() {
    final PsiElement valueElement = getValueElement();
    return valueElement != null ? valueElement.getText() : "";
  }

  @Override
  public @Nullable PsiElement getValueElement() {
    PsiElement[] children = getChildren();
    // The argument is taken to be the third child. With fewer than three children there is no
    // value.
    PsiElement valueElement = children.length > 2 ? children[2] : null;
    // At most one whitespace node before the argument is skipped, so url( "a.css" ) still finds
    // the term.
    if (valueElement instanceof PsiWhiteSpace) {
      valueElement = valueElement.getNextSibling();
    }
    // A parse error where the argument should be means there is no usable value, so getValue
    // returns an empty string.
    if (valueElement instanceof PsiErrorElement) {
      return null;
    }
    // A term with exactly one child is unwrapped to that child, which is kept only if it is a
    // quoted CssString. A single-child term of any other kind gives null. Terms with zero or
    // several children are returned as they are.
    if (valueElement instanceof CssTerm) {
      children = valueElement.getChildren();
      if (children.length == 1) {
        valueElement = valueElement.getFirstChild();
        return valueElement instanceof CssString ? valueElement : null;
      }
    }
    return valueElement;
  }

  @Override
  public @Nullable PsiElement setValue(@NotNull String newValueString) {
    PsiElement oldElement = getValueElement();
    // Nothing is replaced when this element is no longer valid or has no argument, and null is
    // returned.
    if (!isValid() || oldElement == null) return null;

    Language language = CssPsiUtilCore.getStylesheetLanguage(this);
    final CssElementFactory elementFactory = CssElementFactory.getInstance(getProject());
    String text = oldElement.getText().trim();
    PsiElement newElement;
    // The old quoting style is kept. A quoted argument such as 'a.css' becomes a string built with
    // the same opening quote character. An unquoted argument becomes the value element of a
    // freshly created url built from the new text.
    if (StringUtil.isQuotedString(text)) {
      newElement = elementFactory.createString(text.charAt(0), newValueString, language);
    }
    else {
      newElement = elementFactory.createUri(newValueString, language).getValueElement();
    }

    // If the factory yields no element, the tree is left unchanged and null is returned. Otherwise
    // the caller gets what replace returns.
    return newElement == null ? null : oldElement.replace(newElement);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitCssUri(this);
    }
    else {
      visitor.visitElement(this);
    }
  }

  @Override
  public boolean isValidHost() {
    return true;
  }

  @Override
  public PsiLanguageInjectionHost updateText(@NotNull final String text) {
    // Content changes coming from injected fragments are handed to the manipulator registered for
    // this element.
    return ElementManipulators.handleContentChange(this, text);
  }

  @Override
  @NotNull
  public LiteralTextEscaper<? extends PsiLanguageInjectionHost> createLiteralTextEscaper() {
    return LiteralTextEscaper.createSimple(this);
  }
}
