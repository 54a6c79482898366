// Stand-in for the host platform: language injection helpers.
package com.intellij.psi.impl.source.tree.injected;

import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.psi.PsiLanguageInjectionHost;
import org.jetbrains.annotations.NotNull;

public final class InjectedLanguageUtil {
  private InjectedLanguageUtil() {
  }

  public static boolean hasInjections(@NotNull PsiLanguageInjectionHost host) {
    return !InjectedLanguageManager.getInstance(host.getProject()).getInjections(host).isEmpty();
  }
}
