/*
 * A "--name: {...}" mixin element built from either a stub or an AST node. It exposes its
 * declaration block and presents itself through CssNamedItemPresentation.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssCustomMixin;
import com.intellij.psi.css.impl.stubs.base.CssNamedStub;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * "--name: { declarations }": the name identifier, a colon and a block.
 */
public class CssCustomMixinImpl extends CssIdentNamedStubElement<CssCustomMixin> implements CssCustomMixin {
  public CssCustomMixinImpl(@NotNull CssNamedStub<CssCustomMixin> stub, @NotNull IElementType nodeType) {
    super(stub, nodeType);
  }

  public CssCustomMixinImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @Nullable CssBlock getBlock() {
    // Returns the first CssBlock child, or null when there is none, as in text still being typed.
    return findChildByClass(CssBlock.class);
  }

  @Override
  public ItemPresentation getPresentation() {
    // Unlike CssClassImpl, passes no text and leaves the shown text to CssNamedItemPresentation.
    return new CssNamedItemPresentation(this);
  }
}
