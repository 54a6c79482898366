/*
 * Media at-rule node that can be backed either by a stub or by a parsed tree. getRulesets and
 * getMediaTypes answer from stub data when a stub exists, and otherwise read the block and
 * medium-list children. Rulesets come from direct children plus the rulesets held by any wrapping
 * elements, so nested ones are flattened into one array. The name and context type are fixed, and
 * the presentation is built from the medium-list text.
 */
package com.intellij.psi.css.impl;

import com.intellij.css.util.CssPsiUtilCore;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssMedia;
import com.intellij.psi.css.CssMediumList;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.descriptor.CssContextType;
import com.intellij.psi.css.descriptor.CssMediaType;
import com.intellij.psi.css.impl.stubs.CssMediaStub;
import com.intellij.psi.css.impl.stubs.base.CssStubElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CssMediaImpl extends CssStubElement<CssMediaStub> implements CssMedia {

  public CssMediaImpl(@NotNull final CssMediaStub stub, @NotNull final IElementType nodeType) {
    super(stub, nodeType);
  }

  public CssMediaImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public CssRuleset @NotNull [] getRulesets() {
    // With a stub, rulesets are stub children of this element itself; without one they sit under
    // the CssBlock child, which is null when no block child exists.
    PsiElement parentForRulesets = getStub() != null ? this : findChildByClass(CssBlock.class);
    // Copied into a mutable list so wrapped rulesets can be appended. Direct rulesets come first,
    // then each wrapper's rulesets in child order: two direct rulesets plus a wrapper holding one
    // give three, with the wrapped one last.
    List<CssRuleset> list = new ArrayList<>(PsiTreeUtil.getStubChildrenOfTypeAsList(parentForRulesets, CssRuleset.class));
    List<CssRulesetWrappingElement> wrappingElements = PsiTreeUtil.getStubChildrenOfTypeAsList(parentForRulesets, CssRulesetWrappingElement.class);
    for (CssRulesetWrappingElement element : wrappingElements) {
      ContainerUtil.addAll(list, element.getRulesets());
    }
    return list.toArray(CssRuleset.EMPTY_ARRAY);
  }

  @Override
  @Nullable
  public CssMediumList getMediumList() {
    return PsiTreeUtil.getChildOfType(this, CssMediumList.class);
  }

  @Override
  public @NotNull String getName() {
    return "@media";
  }

  @NotNull
  @Override
  public Set<CssMediaType> getMediaTypes() {
    CssMediaStub stub = getStub();
    if (stub != null) {
      // Stub data is returned as is; the all-media fallback below applies only to tree-backed
      // elements.
      return stub.getMediaTypes();
    }
    final CssMediumList mediumList = getMediumList();
    // Without a medium list, the rules apply to all media.
    return mediumList != null ? mediumList.getTypes() : ContainerUtil.newHashSet(CssMediaType.ALL);
  }

  @Override
  public ItemPresentation getPresentation() {
    // trim removes the trailing space when the medium text is empty.
    return new AtRulePresentation(this, ("media " + CssPsiUtilCore.getTokenText(getMediumList())).trim());
  }

  @Override
  public @NotNull CssContextType getType() {
    return CssContextType.MEDIA;
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) ((CssElementVisitor)visitor).visitAtRule(this);
    else visitor.visitElement(this);
  }
}
