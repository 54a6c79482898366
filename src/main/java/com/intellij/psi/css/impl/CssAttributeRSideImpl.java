/*
 * PSI element for the right side of an attribute selector, the value after the operator. A single
 * quoted-string child is read, edited and given a value range through its own content, without the
 * quotes. Any other children are treated as raw tokens.
 */
package com.intellij.psi.css.impl;

import com.intellij.css.util.CssPsiUtilCore;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.css.CssAttributeRSide;
import com.intellij.psi.css.CssString;

import org.jetbrains.annotations.NotNull;

final class CssAttributeRSideImpl extends CssElementImpl implements CssAttributeRSide {

  CssAttributeRSideImpl() {
    super(CssElementTypes.CSS_ATTRIBUTE_RSIDE);
  }

  @Override
  public CssAttributeRSide setValue(final @NotNull String value) {
    final PsiElement[] children = getChildren();
    // Edits happen only when there is exactly one child; with several children the call changes
    // nothing.
    if (children.length == 1) {
      final PsiElement singleElement = children[0];
      if (singleElement instanceof CssString) {
        ElementManipulators.handleContentChange(singleElement, value);
      }
      else {
        CssPsiUtilCore.replaceToken(singleElement, value);
      }
    }
    return this;
  }

  @Override
  public @NotNull String getValue() {
    final PsiElement[] children = getChildren();
    if (children.length == 1) {
      final PsiElement singleElement = children[0];
      if (singleElement instanceof CssString) {
        return ((CssString)singleElement).getValue();
      }
    }
    final StringBuilder result = new StringBuilder();
    // Unquoted values join child texts up to the first whitespace child, so children x, y,
    // whitespace, z yield xy.
    for (PsiElement child : children) {
      if (child instanceof PsiWhiteSpace) break;
      result.append(child.getText());
    }
    return result.toString();
  }

  @Override
  public @NotNull TextRange getValueTextRange() {
    final PsiElement[] children = getChildren();
    if (children.length == 1) {
      final PsiElement singleElement = children[0];
      if (singleElement instanceof CssString) {
        return ElementManipulators.getValueTextRange(singleElement);
      }
    }
    // Without a single string child, the range covers the whole element text.
    return TextRange.create(0, getTextLength());
  }
}
