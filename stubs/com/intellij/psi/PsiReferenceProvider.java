// Stand-in for the host platform: gives the references of the elements its registration pattern accepts.
package com.intellij.psi;

import com.intellij.psi.filters.ElementFilter;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PsiReferenceProvider {
  /** Which of the elements the registration's pattern accepts get references; null for all of them. */
  public @Nullable ElementFilter getFilter() {
    return null;
  }

  public abstract PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context);
}
