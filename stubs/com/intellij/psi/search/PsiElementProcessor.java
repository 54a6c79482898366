// Stand-in for the host platform: a callback over PSI elements that returns false to stop.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface PsiElementProcessor<T extends PsiElement> {
  boolean execute(@NotNull T element);
}
