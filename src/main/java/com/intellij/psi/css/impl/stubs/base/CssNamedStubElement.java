/*
 * Base PSI class for named CSS elements that can be built either from a stub or from a parsed AST
 * node, adding a line-number lookup on top of CssStubElement.
 */
package com.intellij.psi.css.impl.stubs.base;

import com.intellij.lang.ASTNode;
import com.intellij.psi.css.CssNamedElement;
import com.intellij.psi.css.impl.util.CssUtilCore;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public abstract class CssNamedStubElement<S extends CssNamedStub> extends CssStubElement<S> implements CssNamedElement {
  public CssNamedStubElement(@NotNull S stub, @NotNull IElementType nodeType) {
    super(stub, nodeType);
  }

  public CssNamedStubElement(@NotNull ASTNode node) {
    super(node);
  }

  public int getLineNumber() {
    return CssUtilCore.getLineNumber(this);
  }
}
