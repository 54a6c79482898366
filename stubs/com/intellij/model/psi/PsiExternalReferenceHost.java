// Stand-in for the host platform: an element that may hold references contributed from outside.
package com.intellij.model.psi;

import com.intellij.psi.PsiElement;

public interface PsiExternalReferenceHost extends PsiElement {
}
