// Stand-in for the host platform: the references that the providers of the registered reference contributors give an element.
package com.intellij.psi.impl.source.resolve.reference;

import com.intellij.lang.Language;
import com.intellij.openapi.extensions.impl.PluginRegistry;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;
import org.jetbrains.annotations.NotNull;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReferenceProvidersRegistry {
  /** One registrar a contributor language ("any" for contributors registered without one), filled on first use. */
  private static Map<String, PsiReferenceRegistrar> ourRegistrars;

  private ReferenceProvidersRegistry() {
  }

  private static synchronized @NotNull Map<String, PsiReferenceRegistrar> getRegistrars() {
    if (ourRegistrars == null) {
      ourRegistrars = new LinkedHashMap<>();
      for (PluginRegistry.Bean bean : PluginRegistry.getBeans("com.intellij.psi.referenceContributor")) {
        final String language = bean.get("language");
        final PsiReferenceRegistrar registrar = ourRegistrars.computeIfAbsent(language == null ? "any" : language, l -> new PsiReferenceRegistrar());
        ((PsiReferenceContributor)bean.getInstance()).registerReferenceProviders(registrar);
      }
    }
    return ourRegistrars;
  }

  /** The references of the providers registered for the element's language (or a base of it) whose patterns accept it. */
  public static PsiReference @NotNull [] getReferencesFromProviders(@NotNull PsiElement element) {
    final List<PsiReference> result = new java.util.ArrayList<>();
    for (Map.Entry<String, PsiReferenceRegistrar> entry : getRegistrars().entrySet()) {
      final Language language = Language.findLanguageByID(entry.getKey());
      if (entry.getKey().equals("any") || element.getLanguage().isKindOf(language)) {
        // References come in contributor order here; the platform orders them by the providers'
        // priority.
        result.addAll(entry.getValue().getReferences(element));
      }
    }
    return result.toArray(PsiReference.EMPTY_ARRAY);
  }
}
