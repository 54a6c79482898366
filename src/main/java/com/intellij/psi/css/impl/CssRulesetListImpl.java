/*
 * PSI element for a list of CSS rules that collects its rulesets, optionally filtered by media
 * type, and its at-rules. getRulesets reads the green stub when there is one and the AST children
 * otherwise, gathering plain rulesets, rulesets in media blocks and rulesets of wrapping elements,
 * then appends the nested rulesets of those it collected. addInternal with no anchor puts new
 * nodes before a CDC token when one is present.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssAtRule;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssMedia;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssRulesetList;
import com.intellij.psi.css.descriptor.CssMediaType;
import com.intellij.psi.css.impl.stubs.CssMediaStub;
import com.intellij.psi.css.impl.stubs.CssRulesetStub;
import com.intellij.psi.css.impl.stubs.CssStub;
import com.intellij.psi.css.impl.stubs.base.CssStubElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class CssRulesetListImpl extends CssStubElement<CssStub> implements CssRulesetList {

  private static final CssAtRule[] EMPTY_AT_RULES = CssAtRule.EMPTY_ARRAY;
  /** Media types whose blocks hold screen rulesets. */
  private static final Set<CssMediaType> SCREEN_MEDIA_TYPES = EnumSet.of(CssMediaType.SCREEN, CssMediaType.ALL);

  public CssRulesetListImpl(@NotNull final CssStub stub, @NotNull final IElementType nodeType) {
    super(stub, nodeType);
  }

  public CssRulesetListImpl(@NotNull final ASTNode node) {
    super(node);
  }

  @Override
  public CssRuleset @NotNull [] getRulesets() {
    // Defaults to screen-only filtering, so media blocks whose types include neither SCREEN nor
    // ALL are skipped.
    return getRulesets(false);
  }

  @Override
  public CssRuleset @NotNull [] getRulesets(boolean allMedias) {
    final CssStub<?> stub = getGreenStub();
    // rulesets holds entries whose nested rulesets are appended after the loop, while result holds
    // entries added in final form; the final order is result, then rulesets, then their nested
    // rulesets.
    final List<CssRuleset> rulesets = new SmartList<>();
    final List<CssRuleset> result = new SmartList<>();
    if (stub != null) {
      for (StubElement<?> child : stub.getChildrenStubs()) {
        if (child instanceof CssRulesetStub) {
          final CssRulesetStub rulesetStub = (CssRulesetStub)child;
          // On the stub path a ruleset's nested rulesets come from its stub and follow it at once,
          // not at the end as on the AST path.
          result.add(rulesetStub.getPsi());
          ContainerUtil.addAll(result, rulesetStub.getNestedRulesets());
        }
        else if (child instanceof CssMediaStub) {
          final CssMediaStub mediaStub = (CssMediaStub)child;
          // Unless allMedias is set, only media blocks whose types include SCREEN or ALL add their
          // rulesets.
          if (allMedias || !Collections.disjoint(mediaStub.getMediaTypes(), SCREEN_MEDIA_TYPES)) {
            // Media rulesets go into rulesets, so their nested rulesets are appended after the
            // loop.
            ContainerUtil.addAll(rulesets, mediaStub.getPsi().getRulesets());
          }
        }
        else {
          // Other stub children are used only when their PSI is a wrapping element; its rulesets
          // go straight into result without nested expansion.
          final PsiElement element = child.getPsi();
          if (element instanceof CssRulesetWrappingElement) {
            ContainerUtil.addAll(result, ((CssRulesetWrappingElement)element).getRulesets());
          }
        }
      }
    }
    else {
      // Without a stub, top-level rulesets go into rulesets, so they come after wrapping-element
      // rulesets in the returned array.
      rulesets.addAll(PsiTreeUtil.getChildrenOfTypeAsList(this, CssRuleset.class));
      final List<CssMedia> medias = PsiTreeUtil.getChildrenOfTypeAsList(this, CssMedia.class);
      for(CssMedia media: medias) {
        // The same media filter as the stub path: a print-only media block is skipped unless
        // allMedias is true.
        if (!allMedias && Collections.disjoint(media.getMediaTypes(), SCREEN_MEDIA_TYPES)) {
          continue;
        }
        ContainerUtil.addAll(rulesets, media.getRulesets());
      }
      final List<CssRulesetWrappingElement> wrappingElements = PsiTreeUtil.getChildrenOfTypeAsList(this, CssRulesetWrappingElement.class);
      for(CssRulesetWrappingElement wrappingElement: wrappingElements) {
        ContainerUtil.addAll(result, wrappingElement.getRulesets());
      }
    }
    // With a stub, ruleset A followed by a screen media block holding B gives A, A's nested
    // rulesets, B, then B's nested rulesets.
    result.addAll(rulesets);
    for(CssRuleset ruleset: rulesets) {
      ContainerUtil.addAll(result, ruleset.getNestedRulesets());
    }
    return result.toArray(CssRuleset.EMPTY_ARRAY);
  }

  @Override
  public CssAtRule @NotNull [] getAtRules() {
    final CssAtRule[] result = PsiTreeUtil.getChildrenOfType(this, CssAtRule.class);
    // getChildrenOfType gives null when no child matches, so the shared empty array is returned
    // instead.
    return result != null ? result : EMPTY_AT_RULES;
  }

  @Override
  public ASTNode addInternal(@NotNull final ASTNode first,
                             @NotNull final ASTNode last,
                             ASTNode anchor,
                             Boolean before) {
    // With no anchor, new nodes are placed before the CDC token ('-->') if there is one; otherwise
    // placement is left to super.
    if (anchor == null) {
      final PsiElement cdc = findChildByType(CssElementTypes.CSS_CDC);
      if (cdc != null) {
        anchor = cdc.getNode();
        before = true;
      }
    }
    return super.addInternal(first, last, anchor, before);
  }

  @Override
  public void accept(@NotNull final PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitCssRulesetList(this);
    }
    else {
      visitor.visitElement(this);
    }
  }
}
