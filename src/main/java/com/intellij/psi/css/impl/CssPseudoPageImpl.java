/*
 * PSI element for a CSS pseudo page selector, created from a stub or a parsed AST node; all
 * behaviour comes from CssPseudoSelectorBase, with the stub typed to CssPseudoPage.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.css.CssPseudoPage;
import com.intellij.psi.css.impl.stubs.CssPseudoSelectorStub;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class CssPseudoPageImpl extends CssPseudoSelectorBase implements CssPseudoPage {
  public CssPseudoPageImpl(@NotNull CssPseudoSelectorStub<CssPseudoPage> stub, @NotNull IElementType nodeType) {
    super(stub, nodeType);
  }

  public CssPseudoPageImpl(@NotNull ASTNode node) {
    super(node);
  }
}
