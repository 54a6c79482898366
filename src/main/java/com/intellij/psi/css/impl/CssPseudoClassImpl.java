/*
 * PSI element for a CSS pseudo-class that adds no behaviour of its own. It can be built from a
 * stub paired with its element type, or from a parsed AST node, and both are handed to
 * CssPseudoSelectorBase.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.css.CssPseudoClass;
import com.intellij.psi.css.impl.stubs.CssPseudoSelectorStub;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public final class CssPseudoClassImpl extends CssPseudoSelectorBase implements CssPseudoClass {

  public CssPseudoClassImpl(final @NotNull CssPseudoSelectorStub<CssPseudoClass> stub, final @NotNull IElementType nodeType) {
    super(stub, nodeType);
  }

  public CssPseudoClassImpl(final @NotNull ASTNode node) {
    super(node);
  }
}
