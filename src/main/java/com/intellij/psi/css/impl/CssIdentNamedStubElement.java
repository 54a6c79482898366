/*
 * Gives stub-backed CSS elements a name taken from their identifier token. Reading the name
 * prefers the name stored in the stub and otherwise reads the text of the identifier child.
 * Renaming rewrites that token in place and leaves the rest of the element alone.
 */
package com.intellij.psi.css.impl;

import com.intellij.css.util.CssPsiUtilCore;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssNamedElement;
import com.intellij.psi.css.impl.stubs.base.CssNamedStub;
import com.intellij.psi.css.impl.stubs.base.CssNamedStubElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A stub-based element named by its identifier token.
 */
abstract class CssIdentNamedStubElement<T extends CssNamedElement> extends CssNamedStubElement<CssNamedStub<T>> {
  CssIdentNamedStubElement(@NotNull CssNamedStub<T> stub, @NotNull IElementType nodeType) {
    super(stub, nodeType);
  }

  CssIdentNamedStubElement(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * When a stub is present, the name comes from it without looking at any child token; only a
   * stub-less element reads the identifier child's text.
   */
  @Override
  public @NotNull String getName() {
    final CssNamedStub<T> stub = getStub();
    return stub != null ? stub.getName() : CssPsiUtilCore.getTokenText(getNameIdentifier());
  }

  public @Nullable PsiElement getNameIdentifier() {
    return findChildByType(CssElementTypes.CSS_IDENT);
  }

  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    final PsiElement identifier = getNameIdentifier();
    // With no identifier child, the rename changes nothing, yet the element is still returned as
    // if it had succeeded.
    if (identifier != null) {
      CssPsiUtilCore.replaceToken(identifier, name);
    }
    return this;
  }
}
