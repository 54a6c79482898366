/*
 * PSI for an id selector. It reads its name from the stub when one is loaded, and otherwise from
 * the hash token's text without its leading '#'. It renames by replacing that token with '#' plus
 * the new name. Its ruleset, presentation and icon come from the enclosing ruleset, the
 * '#'-prefixed name and the ID suffix type.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.css.util.CssPsiUtilCore;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssIdSelector;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssSelectorSuffixType;
import com.intellij.psi.css.impl.stubs.base.CssNamedStub;
import com.intellij.psi.css.impl.stubs.base.CssNamedStubElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * "#name": one hash token.
 */
public class CssIdSelectorImpl extends CssNamedStubElement<CssNamedStub<CssIdSelector>> implements CssIdSelector {
  public CssIdSelectorImpl(@NotNull CssNamedStub<CssIdSelector> stub, @NotNull IElementType nodeType) {
    super(stub, nodeType);
  }

  public CssIdSelectorImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @NotNull String getName() {
    final CssNamedStub<CssIdSelector> stub = getStub();
    // Without a stub, the text of the CSS_HASH child is taken and one leading '#' is removed, so
    // "#main" gives "main".
    return stub != null ? stub.getName() : StringUtil.trimStart(CssPsiUtilCore.getTokenText(getNameIdentifier()), "#");
  }

  public @Nullable PsiElement getNameIdentifier() {
    return findChildByType(CssElementTypes.CSS_HASH);
  }

  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    final PsiElement identifier = getNameIdentifier();
    // With no hash child nothing is replaced, and the element is returned unchanged instead of an
    // exception being thrown.
    if (identifier != null) {
      // The '#' is prepended because getName strips it; passing "main" gives the token text
      // "#main".
      CssPsiUtilCore.replaceToken(identifier, "#" + name);
    }
    return this;
  }

  @Override
  public @NotNull CssSelectorSuffixType getType() {
    return CssSelectorSuffixType.ID;
  }

  @Override
  public @Nullable CssRuleset getRuleset() {
    // Walks up through the stubs when they are present, so the ruleset is found without loading
    // the AST.
    return getStubOrPsiParentOfType(CssRuleset.class);
  }

  @Override
  public ItemPresentation getPresentation() {
    return new CssNamedItemPresentation(this, "#" + getName());
  }

  @Override
  public @Nullable Icon getIcon(int flags) {
    // The icon depends only on the ID suffix type, never on the flags.
    return getType().getIcon();
  }
}
