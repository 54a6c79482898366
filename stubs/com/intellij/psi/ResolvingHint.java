// Stand-in for the host platform: a reference that tells which classes of element it can resolve to.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface ResolvingHint {
  boolean canResolveTo(@NotNull Class<? extends PsiElement> elementClass);
}
