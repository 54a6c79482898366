/*
 * Media feature node inside a media query. The name is the text of the first identifier or
 * function token child, and the value is the first term-list child. Both value-range methods make
 * the same core utility call, so the trimmed range and the plain range are always identical.
 */
package com.intellij.psi.css.impl;

import com.intellij.css.util.CssPsiUtilCore;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssMediaFeature;
import com.intellij.psi.css.CssTermList;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssMediaFeatureImpl extends CssElementImpl implements CssMediaFeature {

  public CssMediaFeatureImpl() {
    super(CssElementTypes.CSS_MEDIA_FEATURE);
  }

  @NotNull
  public TextRange getTrimmedValueTextRange() {
    return CssPsiUtilCore.getValueTextRange(this);
  }

  @Override
  @NotNull
  public TextRange getValueTextRange() {
    return CssPsiUtilCore.getValueTextRange(this);
  }

  @Override
  @NotNull
  public String getName() {
    PsiElement nameIdentifier = getNameIdentifier();
    // An empty string stands in when no identifier or function token exists, which keeps the
    // not-null contract.
    return nameIdentifier != null ? nameIdentifier.getText() : "";
  }

  @Override
  public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
    // renaming is not supported; the element stays unchanged
    return this;
  }

  @Nullable
  @Override
  public PsiElement getNameIdentifier() {
    return findFirstIdentifierOrFunctionToken();
  }

  @Override
  @Nullable
  public CssTermList getValue() {
    // Null when the feature has no term-list child.
    return getChildOfType(CssTermList.class);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Visitors that are not CSS visitors fall back to visitElement.
    if (visitor instanceof CssElementVisitor) ((CssElementVisitor)visitor).visitMediaFeature(this);
    else visitor.visitElement(this);
  }
}
