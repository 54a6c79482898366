// Stand-in for the host platform: an extension that injects a language into parts of the hosts it is given.
package com.intellij.lang.injection;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface MultiHostInjector {
  void getLanguagesToInject(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement context);

  /** The classes of the elements the injector is asked about. */
  @NotNull List<? extends Class<? extends PsiElement>> elementsToInjectIn();
}
