/*
 * A class-selector element built from either a stub or an AST node. It reports its suffix type as
 * CLASS, takes its icon from that type, and presents itself as "." followed by its name.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.css.CssClass;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssSelectorSuffixType;
import com.intellij.psi.css.impl.stubs.base.CssNamedStub;
import com.intellij.psi.tree.IElementType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ".name": a period and the name identifier.
 */
public class CssClassImpl extends CssIdentNamedStubElement<CssClass> implements CssClass {
  /**
   * Built from a stub; nodeType is the element type for that stub.
   */
  public CssClassImpl(@NotNull CssNamedStub<CssClass> stub, @NotNull IElementType nodeType) {
    super(stub, nodeType);
  }

  public CssClassImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @NotNull CssSelectorSuffixType getType() {
    return CssSelectorSuffixType.CLASS;
  }

  @Override
  public @Nullable CssRuleset getRuleset() {
    // Walks up to the enclosing ruleset through stub parents when a stub backs the element, or
    // through PSI parents otherwise; returns null when there is no ruleset.
    return getStubOrPsiParentOfType(CssRuleset.class);
  }

  @Override
  public ItemPresentation getPresentation() {
    // Example: a class named foo presents as ".foo".
    return new CssNamedItemPresentation(this, "." + getName());
  }

  @Override
  public @Nullable Icon getIcon(int flags) {
    // The icon follows from the CLASS type and ignores the flags.
    return getType().getIcon();
  }
}
