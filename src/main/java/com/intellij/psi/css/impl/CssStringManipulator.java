/*
 * Lets the platform edit the contents of a CSS string. The editable range lies inside the quotes,
 * and a content change rebuilds the whole string through the element factory and swaps it into the
 * tree.
 */
package com.intellij.psi.css.impl;

import com.intellij.css.util.CssPsiUtilCore;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulator;
import com.intellij.psi.css.CssElementFactory;
import com.intellij.psi.css.CssString;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

/**
 * Edits the text between the quotes of a CSS string; the new string keeps the opening quote.
 */
public final class CssStringManipulator implements ElementManipulator<CssString> {
  @Override
  public CssString handleContentChange(@NotNull CssString element, @NotNull TextRange range, String newContent)
    throws IncorrectOperationException {
    final String text = range.replace(element.getText(), newContent);
    final TextRange value = getRangeInElement(element);
    // The new value drops the same number of leading and trailing characters that the old range
    // left out. For 'ab' (length 4, range 1..3), replacing 1..3 with xyz gives 'xyz' (length 5),
    // and substring(1, 5 - (4 - 3)) gives xyz.
    final String newValue = text.substring(value.getStartOffset(), text.length() - (element.getTextLength() - value.getEndOffset()));
    // The quote character is the first character of the edited text, which is the original opening
    // quote unless the edited range covered it.
    final CssString string = CssElementFactory.getInstance(element.getProject())
      .createString(text.charAt(0), newValue, CssPsiUtilCore.getStylesheetLanguage(element));
    return (CssString)element.replace(string);
  }

  /**
   * Inside the quotes; an unclosed string runs to its end.
   */
  @Override
  public @NotNull TextRange getRangeInElement(@NotNull CssString element) {
    final String text = element.getText();
    // A string counts as closed only if it is at least two characters long and ends with its first
    // character. So 'ab' and the unclosed 'ab both give the range 1..3, and a lone quote gives the
    // empty range 1..1.
    final boolean closed = text.length() > 1 && text.charAt(text.length() - 1) == text.charAt(0);
    return new TextRange(1, closed ? text.length() - 1 : text.length());
  }
}
