/*
 * PSI element for a CSS ruleset that exposes its selectors, block and nested rulesets, reading
 * from the stub when one exists and from the AST otherwise. getNestedRulesets gathers rulesets
 * recursively beneath this one, including those held by wrapping elements.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.CssSelectorList;
import com.intellij.psi.css.impl.stubs.CssRulesetStub;
import com.intellij.psi.css.impl.stubs.CssStub;
import com.intellij.psi.css.impl.stubs.base.CssStubElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CssRulesetImpl extends CssStubElement<CssRulesetStub> implements CssRuleset {
  public CssRulesetImpl(@NotNull CssRulesetStub stub, @NotNull IElementType nodeType) {
    super(stub, nodeType);
  }

  public CssRulesetImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public CssSelector @NotNull [] getSelectors() {
    // With a stub the selectors come from it directly; otherwise they come from the selector list
    // child, or an empty array when there is none.
    CssRulesetStub stub = getStub();
    if (stub != null) {
      return stub.getSelectors();
    }
    CssSelectorList selectorList = getSelectorList();
    return selectorList != null ? selectorList.getSelectors() : CssSelector.EMPTY_ARRAY;
  }

  @Override
  @Nullable
  public CssSelectorList getSelectorList() {
    return (CssSelectorList)getStubOrPsiChild(CssElementTypes.CSS_SELECTOR_LIST);
  }

  @Override
  @Nullable
  public CssBlock getBlock() {
    return findChildByClass(CssBlock.class);
  }

  @Override
  public @NotNull String getPresentableText() {
    // Joins each selector's presentable text with ', ', so selectors 'a' and '.b' give 'a, .b'.
    return StringUtil.join(getSelectors(), CssSelector::getPresentableText, ", ");
  }

  @Override
  public CssRuleset @NotNull [] getNestedRulesets() {
    final CssStub<?> stub = getStub();
    // With a stub, nested rulesets are searched among this element's own stub children; without
    // one, among the children of its block.
    final PsiElement baseElement = stub != null ? this : getBlock();
    final List<CssRuleset> rulesets = new ArrayList<>(PsiTreeUtil.getStubChildrenOfTypeAsList(baseElement, CssRuleset.class));
    // Direct children come first; then, for each child in turn, its own nested rulesets, found by
    // recursion.
    final List<CssRuleset> result = new ArrayList<>(rulesets);
    for(CssRuleset ruleset: rulesets) {
      ContainerUtil.addAll(result, ruleset.getNestedRulesets());
    }
    // Rulesets of wrapping elements are added last, and getNestedRulesets is not called on them
    // here.
    final List<CssRulesetWrappingElement> wrappingElements = PsiTreeUtil.getStubChildrenOfTypeAsList(baseElement, CssRulesetWrappingElement.class);
    for(CssRulesetWrappingElement element: wrappingElements) {
      ContainerUtil.addAll(result, element.getRulesets());
    }
    return result.toArray(CssRuleset.EMPTY_ARRAY);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitCssRuleset(this);
    }
    else {
      visitor.visitElement(this);
    }
  }
}
