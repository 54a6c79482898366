// Stand-in for the host platform: language injection helpers; this stand-in injects nothing, so no host has injections.
package com.intellij.psi.impl.source.tree.injected;

import com.intellij.psi.PsiLanguageInjectionHost;
import org.jetbrains.annotations.NotNull;

public final class InjectedLanguageUtil {
  private InjectedLanguageUtil() {
  }

  public static boolean hasInjections(@NotNull PsiLanguageInjectionHost host) {
    return false;
  }
}
