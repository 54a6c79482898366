// Stand-in for the host platform: patterns over PSI elements.
package com.intellij.patterns;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public class PlatformPatterns {
  public static <T extends PsiElement> @NotNull PsiElementPattern.Capture<T> psiElement(@NotNull Class<T> aClass) {
    return new PsiElementPattern.Capture<>(aClass);
  }
}
