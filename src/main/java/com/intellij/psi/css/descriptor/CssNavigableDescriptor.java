package com.intellij.psi.css.descriptor;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * A descriptor declared by an element in the project's files, which completion and navigation go
 * to.
 */
public interface CssNavigableDescriptor extends CssElementDescriptor {
  /**
   * Null when there is no element to go to.
   */
  @Nullable PsiElement getElement();
}
