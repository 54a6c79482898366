// Stand-in for the host platform: a search scope made of some PSI elements.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public class LocalSearchScope extends SearchScope {
  private final PsiElement[] myScope;

  public LocalSearchScope(PsiElement @NotNull ... scope) {
    myScope = scope;
  }

  public PsiElement @NotNull [] getScope() {
    return myScope;
  }
}
