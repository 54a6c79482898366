// Stand-in for the host platform: the providers registered by the reference contributors, each with its pattern.
package com.intellij.psi;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class PsiReferenceRegistrar {
  private final List<ElementPattern<? extends PsiElement>> myPatterns = new ArrayList<>();
  private final List<PsiReferenceProvider> myProviders = new ArrayList<>();

  public void registerReferenceProvider(@NotNull ElementPattern<? extends PsiElement> pattern, @NotNull PsiReferenceProvider provider) {
    myPatterns.add(pattern);
    myProviders.add(provider);
  }

  /** The references of every provider whose pattern (and filter, if any) accepts the element, in registration order. */
  public @NotNull List<PsiReference> getReferences(@NotNull PsiElement element) {
    final List<PsiReference> result = new ArrayList<>();
    for (int i = 0; i < myPatterns.size(); i++) {
      final ProcessingContext context = new ProcessingContext();
      final ElementFilter filter = myProviders.get(i).getFilter();
      if (myPatterns.get(i).accepts(element, context) && (filter == null || filter.isAcceptable(element, element))) {
        result.addAll(List.of(myProviders.get(i).getReferencesByElement(element, context)));
      }
    }
    return result;
  }
}
