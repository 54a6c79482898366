// Stand-in for the host platform: a pointer to a PSI element.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface SmartPsiElementPointer<E extends PsiElement> {
  @Nullable E getElement();
}
