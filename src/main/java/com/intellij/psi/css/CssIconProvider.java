/*
 * Gives CSS stylesheet PSI elements the standard CSS file-type icon and returns null for any other
 * element.
 */
package com.intellij.psi.css;

import com.intellij.icons.AllIcons;
import com.intellij.ide.IconProvider;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class CssIconProvider extends IconProvider {
  @Override
  public Icon getIcon(@NotNull PsiElement psiElement, int flags) {
    return (psiElement instanceof CssStylesheet) ? AllIcons.FileTypes.Css : null;
  }
}
