package com.intellij.psi.css.descriptor.value;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Decides whether one term of a value is a valid value of a leaf descriptor.
 */
public interface CssValueValidator {
  /**
   * The term may be null; each implementation decides how to treat that.
   */
  boolean isValid(@Nullable PsiElement term, @NotNull CssValueDescriptor valueDescriptor);
}
