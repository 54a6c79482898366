/*
 * PSI element for a CSS at-rule. It keeps the context type given at construction and takes its
 * name from the first child that is not a template outer-language element. It sends CSS visitors
 * to their at-rule callback and builds its presentation from itself.
 */
package com.intellij.psi.css.impl;

import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssAtRule;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.descriptor.CssContextType;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssAtRuleImpl extends CssElementImpl implements CssAtRule {

  private final @NotNull CssContextType myCssContextType;

  public CssAtRuleImpl(final @NotNull CssContextType cssContextType, final IElementType type) {
    super(type);
    myCssContextType = cssContextType;
  }

  @Override
  public @NotNull String getName() {
    // When there is no such child, because there are no children or all of them are outer-language
    // elements, the name is the empty string.
    PsiElement firstChild = getFirstNonOuterChild();
    return firstChild != null ? firstChild.getText() : "";
  }

  private @Nullable PsiElement getFirstNonOuterChild() {
    PsiElement firstChild = getFirstChild();
    while (firstChild != null) {
      if (!(firstChild instanceof OuterLanguageElement)) {
        return firstChild;
      }
      firstChild = firstChild.getNextSibling();
    }
    return null;
  }

  @Override
  public @NotNull CssContextType getType() {
    return myCssContextType;
  }

  @Override
  public void accept(final @NotNull PsiElementVisitor visitor) {
    // CSS visitors get the at-rule callback; any other visitor falls back to the generic element
    // visit.
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitAtRule(this);
    } else {
      visitor.visitElement(this);
    }
  }

  @Override
  public ItemPresentation getPresentation() {
    return new AtRulePresentation(this);
  }
}
