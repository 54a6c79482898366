// Stand-in for the host platform: a reference from an element to what it names.
package com.intellij.psi;

public interface PsiReference {
  PsiReference[] EMPTY_ARRAY = new PsiReference[0];
}
