// Stand-in for the host platform: the references that registered providers give an element; no provider registry yet, so none.
package com.intellij.psi.impl.source.resolve.reference;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import org.jetbrains.annotations.NotNull;

public final class ReferenceProvidersRegistry {
  private ReferenceProvidersRegistry() {
  }

  public static PsiReference @NotNull [] getReferencesFromProviders(@NotNull PsiElement element) {
    return PsiReference.EMPTY_ARRAY;
  }
}
