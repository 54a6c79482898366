package com.intellij.psi.css.descriptor.value;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The validator where no descriptor provider knows the context: it cannot tell, so it takes any
 * term.
 */
public class CssValueValidatorStub implements CssValueValidator {
  @Override
  public boolean isValid(@Nullable PsiElement term, @NotNull CssValueDescriptor valueDescriptor) {
    // Only a missing term is rejected; the descriptor is never looked at.
    return term != null;
  }
}
