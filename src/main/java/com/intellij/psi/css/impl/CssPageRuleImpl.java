/*
 * PSI element for a page at-rule with an optional page name and any pseudo-page selectors. The
 * identifier child serves as the name, the rename target and the text offset. Its presentation
 * label joins the name with the pseudo-page names.
 */
package com.intellij.psi.css.impl;

import com.intellij.css.util.CssPsiUtilCore;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssPageRule;
import com.intellij.psi.css.CssPseudoPage;
import com.intellij.psi.css.descriptor.CssContextType;
import com.intellij.psi.css.impl.util.CssUtilCore;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CssPageRuleImpl extends CssAtRuleImpl implements CssPageRule {

  public CssPageRuleImpl() {
    super(CssContextType.PAGE, CssElementTypes.CSS_PAGE);
  }

  @Override
  public @NotNull String getName() {
    final PsiElement nameIdentifier = getNameIdentifier();
    // An unnamed page rule reports an empty name instead of null.
    return nameIdentifier != null ? nameIdentifier.getText() : "";
  }

  @Override
  public @Nullable PsiElement getNameIdentifier() {
    return this.findPsiChildByType(CssElementTypes.CSS_IDENT);
  }

  @Override
  public PsiElement setName(@NonNls final @NotNull String name) throws IncorrectOperationException {
    // When the rule has no identifier, renaming does nothing and still returns this element.
    final PsiElement token = getNameIdentifier();
    if (token != null) {
      CssPsiUtilCore.replaceToken(token, name);
    }
    return this;

  }

  @Override
  public int getTextOffset() {
    final PsiElement nameIdentifier = this.getNameIdentifier();
    // The offset points at the page name when there is one, otherwise at the start of the rule.
    return nameIdentifier != null ? nameIdentifier.getTextOffset() : super.getTextOffset();
  }

  @Override
  public CssPseudoPage @NotNull [] getPseudoPages() {
    return getChildrenAsPsiElements(CssElementTypes.CSS_PSEUDO_PAGE, CssPseudoPage.ARRAY_FACTORY);
  }

  @Override
  public ItemPresentation getPresentation() {
    // A name of "cover" with pseudo pages "first" and "left" gives "page cover:first:left". An
    // unnamed rule with only "first" gives "page :first".
    final String pages = StringUtil.join(this.getPseudoPages(), page -> page.getName(), ":");
    return new AtRulePresentation(this, "page " + getName() + (!pages.isEmpty() ? ":" + pages : ""));
  }

  public int getLineNumber() {
    return CssUtilCore.getLineNumber(this);
  }
}
