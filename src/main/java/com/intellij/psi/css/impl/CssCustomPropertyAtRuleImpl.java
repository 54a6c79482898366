/*
 * PSI element for a custom-property at-rule that can be backed either by a stub or by its AST
 * node. The name comes from the stub when one exists, otherwise from the first name token in the
 * tree, unescaped. Renaming rewrites that same token and keeps the "--" prefix, while the
 * presentation strips it. References come from the registered reference providers, and
 * getReference takes the first of them.
 */
package com.intellij.psi.css.impl;

import com.intellij.css.common.CssIcons;
import com.intellij.css.util.CssPsiUtilCore;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.css.CssCustomPropertyAtRule;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.descriptor.CssContextType;
import com.intellij.psi.css.impl.stubs.base.CssNamedStub;
import com.intellij.psi.css.impl.stubs.base.CssNamedStubElement;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssCustomPropertyAtRuleImpl extends CssNamedStubElement<CssNamedStub<CssCustomPropertyAtRule>> implements CssCustomPropertyAtRule {
  public CssCustomPropertyAtRuleImpl(@NotNull CssNamedStub<CssCustomPropertyAtRule> stub, @NotNull IElementType nodeType) {
    super(stub, nodeType);
  }

  public CssCustomPropertyAtRuleImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @Nullable Icon getIcon(int flags) {
    return CssIcons.Custom_property;
  }

  @Override
  public @NotNull String getName() {
    // A stub lets the name be read without loading the AST, and its name is returned as stored.
    CssNamedStub<CssCustomPropertyAtRule> stub = getStub();
    if (stub != null) {
      return stub.getName();
    }
    // Without a stub, the raw text of the first name token is unescaped by CssEscapeUtil before it
    // is returned.
    String name = CssPsiUtilCore.getTokenText(getNameIdentifier());
    return CssEscapeUtil.unescapeCssString(name);
  }

  @Override
  public ItemPresentation getPresentation() {
    // The prefix is dropped only for display, so "--main-color" is shown as "main-color".
    return new CssNamedItemPresentation(this, StringUtil.trimStart(getName(), "--"));
  }

  @Override
  public @NotNull CssContextType getType() {
    return CssContextType.PROPERTY;
  }

  public @Nullable PsiElement getNameIdentifier() {
    return CssPsiUtilCore.findToken(this, CssElementTypes.NAME_TOKEN_TYPES);
  }

  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    // When no name token exists, nothing is changed and the element is returned as it was.
    PsiElement tokenElement = getNameIdentifier();
    if (tokenElement != null) {
      String prefix = "--";
      // The prefix is added only when missing, so "accent" becomes "--accent" and "--accent" stays
      // as it is.
      CssPsiUtilCore.replaceToken(tokenElement, StringUtil.startsWith(name, prefix) ? name : prefix + name);
    }
    return this;
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor cssElementVisitor) {
      cssElementVisitor.visitCssCustomPropertyAtRule(this);
    }
    else {
      visitor.visitElement(this);
    }
  }

  @Override
  public final PsiReference @NotNull [] getReferences() {
    return ReferenceProvidersRegistry.getReferencesFromProviders(this);
  }

  public final PsiReference getReference() {
    // Returns null when no provider contributes a reference.
    return ArrayUtil.getFirstElement(getReferences());
  }
}
