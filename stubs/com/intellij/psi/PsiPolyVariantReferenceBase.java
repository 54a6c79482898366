// Stand-in for the host platform: a reference base whose resolve is its single multi-resolve result.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PsiPolyVariantReferenceBase<T extends PsiElement> extends PsiReferenceBase<T> implements PsiPolyVariantReference {
  public PsiPolyVariantReferenceBase(@NotNull T element) {
    super(element);
  }

  public PsiPolyVariantReferenceBase(@NotNull T element, @NotNull TextRange rangeInElement) {
    super(element, rangeInElement, false);
  }

  @Override
  public @Nullable PsiElement resolve() {
    final ResolveResult[] results = multiResolve(false);
    return results.length == 1 ? results[0].getElement() : null;
  }

  @Override
  public boolean isReferenceTo(@NotNull PsiElement element) {
    for (ResolveResult result : multiResolve(false)) {
      if (getElement().getManager().areElementsEquivalent(result.getElement(), element)) return true;
    }
    return false;
  }
}
