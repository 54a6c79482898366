// Stand-in for the host platform: one item of a parameter info popup, as it is drawn.
package com.intellij.lang.parameterInfo;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.Color;

public interface ParameterInfoUIContext {
  @Nullable
  PsiElement getParameterOwner();

  int getCurrentParameterIndex();

  @NotNull
  Color getDefaultParameterColor();

  /** Shows the text with the range from start to end highlighted; returns the text shown. */
  String setupUIComponentPresentation(@NotNull String text, int highlightStartOffset, int highlightEndOffset, boolean isDisabled,
                                      boolean strikeout, boolean isDisabledBeforeHighlight, @NotNull Color background);
}
