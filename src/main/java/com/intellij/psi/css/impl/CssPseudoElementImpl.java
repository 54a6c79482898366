/*
 * PSI element for a CSS pseudo-element that defines nothing beyond its base. Both constructors
 * forward to CssPseudoSelectorBase, one for a stub together with its element type and one for a
 * parsed AST node.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.css.CssPseudoElement;
import com.intellij.psi.css.impl.stubs.CssPseudoSelectorStub;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public final class CssPseudoElementImpl extends CssPseudoSelectorBase implements CssPseudoElement {

  public CssPseudoElementImpl(final @NotNull CssPseudoSelectorStub<CssPseudoElement> stub, final @NotNull IElementType nodeType) {
    super(stub, nodeType);
  }

  public CssPseudoElementImpl(final @NotNull ASTNode node) {
    super(node);
  }

}
