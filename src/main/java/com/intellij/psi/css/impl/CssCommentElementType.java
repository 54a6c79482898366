package com.intellij.psi.css.impl;

import com.intellij.lang.Language;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * The token type of a "/* ... *&#47;" comment: its text starts and ends two characters inside the
 * token, and its continuation lines may start with '*'.
 */
public class CssCommentElementType extends IElementType {
  public CssCommentElementType(@NotNull @NonNls String debugName, @NotNull Language language) {
    super(debugName, language);
  }

  public int getStartDelta() {
    return 2;
  }

  public int getEndDelta() {
    return 2;
  }

  public @NotNull String getContinuationChars() {
    // A leading '*' on inner lines belongs to the comment frame, not its text.
    return "*";
  }
}
