/*
 * Treats a keyframes selector as a simple selector whose name and presentable text are its whole
 * source text, with the element serving as its own name identifier. It reports no namespace, no
 * suffixes and no universal-selector or tag matching, so selector logic treats it as a plain
 * literal name.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssKeyframesSelector;
import com.intellij.psi.css.CssSelectorSuffix;

import org.jetbrains.annotations.NotNull;

public final class CssKeyframesSelectorImpl extends CssElementImpl implements CssKeyframesSelector {

  CssKeyframesSelectorImpl() {
    super(CssElementTypes.CSS_KEYFRAMES_SELECTOR);
  }

  @Override
  public @NotNull String getElementName() {
    return getText();
  }

  @Override
  public @NotNull PsiElement getNameIdentifier() {
    return this;
  }

  @Override
  public @NotNull String getNamespaceName() {
    return "";
  }

  @Override
  public CssSelectorSuffix @NotNull [] getSelectorSuffixes() {
    return CssSelectorSuffix.EMPTY_ARRAY;
  }

  @Override
  public boolean isUniversalSelector() {
    return false;
  }

  @Override
  public boolean isTagNameMatch(String name) {
    // Returns false for any argument, null included.
    return false;
  }

  @Override
  public String getPresentableText() {
    return getElementName();
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Unlike the other elements here, a CSS visitor first receives the simple-selector callback
    // and is then still passed to the inherited accept.
    if (visitor instanceof CssElementVisitor) ((CssElementVisitor)visitor).visitCssSimpleSelector(this);
    super.accept(visitor);
  }
}
