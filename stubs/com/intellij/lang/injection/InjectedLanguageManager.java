// Stand-in for the host platform: language injection; this stand-in injects nothing, so no file is an injected fragment.
package com.intellij.lang.injection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public final class InjectedLanguageManager {
  private static final InjectedLanguageManager INSTANCE = new InjectedLanguageManager();

  public static @NotNull InjectedLanguageManager getInstance(@NotNull Project project) {
    return INSTANCE;
  }

  public boolean isInjectedFragment(@NotNull PsiFile file) {
    return false;
  }
}
