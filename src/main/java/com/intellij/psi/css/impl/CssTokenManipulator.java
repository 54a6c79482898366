package com.intellij.psi.css.impl;

import com.intellij.css.util.CssPsiUtilCore;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulator;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

/**
 * Edits a CSS token (a name, an unquoted url): the token is replaced by one of the same type with the new text.
 */
public final class CssTokenManipulator implements ElementManipulator<CssTokenImpl> {
  @Override
  public CssTokenImpl handleContentChange(@NotNull CssTokenImpl element, @NotNull TextRange range, String newContent)
    throws IncorrectOperationException {
    final PsiElement parent = element.getParent();
    // Parent and offset are read first because the old token is replaced; the new token is then
    // found at the same offset.
    final int offset = element.getStartOffsetInParent();
    CssPsiUtilCore.replaceToken(element, range.replace(element.getText(), newContent));
    return (CssTokenImpl)parent.findElementAt(offset);
  }

  @Override
  public @NotNull TextRange getRangeInElement(@NotNull CssTokenImpl element) {
    // The whole token is editable, from 0 to its length.
    return new TextRange(0, element.getTextLength());
  }
}
