// Stand-in for the host platform: a reference from an element to what it names.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;

public interface PsiReference {
  PsiReference[] EMPTY_ARRAY = new PsiReference[0];

  /** The range of the reference's text within its element. */
  @NotNull TextRange getRangeInElement();

  /** The completion variants: lookup elements, PSI elements or strings. */
  default Object @NotNull [] getVariants() {
    return new Object[0];
  }
}
