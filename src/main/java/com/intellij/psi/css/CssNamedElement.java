package com.intellij.psi.css;

import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiNamedElement;

public interface CssNamedElement extends CssElement, PsiNamedElement {
  int getLineNumber();

  ItemPresentation getPresentation();
}
