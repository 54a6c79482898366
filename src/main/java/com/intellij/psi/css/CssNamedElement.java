/*
 * A CSS element that has a name, can be navigated to and reports its line number.
 */
package com.intellij.psi.css;

import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.psi.PsiNamedElement;

public interface CssNamedElement extends CssElement, PsiNamedElement, NavigationItem {
  int getLineNumber();

  @Override
  ItemPresentation getPresentation();
}
