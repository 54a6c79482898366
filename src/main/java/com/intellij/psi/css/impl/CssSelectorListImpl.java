/*
 * Represents a CSS selector list that can be backed by either a stub or a parsed tree node. It
 * exposes the list's child selectors and routes CSS-aware visitors to their selector-list
 * callback.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.CssSelectorList;
import com.intellij.psi.css.impl.stubs.CssStub;
import com.intellij.psi.css.impl.stubs.base.CssStubElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public final class CssSelectorListImpl extends CssStubElement<CssStub> implements CssSelectorList {

  public CssSelectorListImpl(final @NotNull CssStub stub, final @NotNull IElementType nodeType) {
    super(stub, nodeType);
  }

  public CssSelectorListImpl(final @NotNull ASTNode node) {
    super(node);
  }

  @Override
  public CssSelector @NotNull [] getSelectors() {
    // Reads CSS_SELECTOR children from the stub when one exists, otherwise from the tree, and
    // falls back to the given empty array when there are none.
    return getStubOrPsiChildren(CssElementTypes.CSS_SELECTOR, CssSelector.EMPTY_ARRAY);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Visitors that are not CSS-aware get the generic element callback instead.
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitCssSelectorList(this);
    } else {
      visitor.visitElement(this);
    }
  }
}
