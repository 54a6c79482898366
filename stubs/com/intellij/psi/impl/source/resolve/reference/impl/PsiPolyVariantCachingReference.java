// Stand-in for the host platform: a reference whose multi-resolve results are kept in the resolve cache.
package com.intellij.psi.impl.source.resolve.reference.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.ResolveCache;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves through the project's resolve cache into resolveInner, giving nothing for an invalid
 * element; resolve needs exactly one result.
 */
public abstract class PsiPolyVariantCachingReference implements PsiPolyVariantReference {
  private static final ResolveCache.PolyVariantResolver<PsiPolyVariantCachingReference> RESOLVER =
    (ref, incompleteCode) -> ref.resolveInner(incompleteCode, ref.getElement().getContainingFile());

  @Override
  public ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
    final PsiElement element = getElement();
    if (!element.isValid()) return ResolveResult.EMPTY_ARRAY;
    return ResolveCache.getInstance(element.getProject()).resolveWithCaching(this, RESOLVER, true, incompleteCode);
  }

  @Override
  public @Nullable PsiElement resolve() {
    final ResolveResult[] results = multiResolve(false);
    return results.length == 1 ? results[0].getElement() : null;
  }

  protected abstract ResolveResult @NotNull [] resolveInner(boolean incompleteCode, @NotNull PsiFile containingFile);
}
