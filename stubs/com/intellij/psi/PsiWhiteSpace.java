// Stand-in for the host platform: a whitespace leaf of the PSI tree.
package com.intellij.psi;

public interface PsiWhiteSpace extends PsiElement {
}
