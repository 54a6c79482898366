package com.intellij.psi.css;

import com.intellij.css.util.CssPsiUtilCore;
import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An element with a value: a declaration, a media feature, a function.
 */
public interface CssValueOwner extends CssElement, CssDescriptorOwner {
  /**
   * Null when the owner has no value, so check before walking terms.
   */
  @Nullable
  CssTermList getValue();

  /**
   * The range of the value in the file.
   */
  default @NotNull TextRange getValueTextRange() {
    // Worked out on each call; nothing is cached here.
    return CssPsiUtilCore.getValueTextRange(this);
  }
}
