/*
 * Models one name-to-value declaration inside a value rule, named by its leading identifier token.
 * getNameIdentifier supplies getName, getTextOffset and setName, so renaming and navigation all
 * depend on the first child being an identifier.
 */
package com.intellij.psi.css.impl;

import com.intellij.css.util.CssPsiUtilCore;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssValueDeclaration;
import com.intellij.psi.css.impl.util.CssUtilCore;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssValueDeclarationImpl extends CssElementImpl implements CssValueDeclaration {

  public CssValueDeclarationImpl() {
    super(CssElementTypes.CSS_VALUE_DECLARATION);
  }

  @Override
  public @Nullable String getName() {
    final PsiElement element = getNameIdentifier();
    return element == null ? null : element.getText();
  }

  @Override
  public @Nullable PsiElement getNameIdentifier() {
    final PsiElement firstChild = getFirstChild();
    // Only the first child can be the name. If it is any other token, the declaration is unnamed
    // and getName returns null.
    if (firstChild.getNode().getElementType() == CssElementTypes.CSS_IDENT) {
      return firstChild;
    }
    return null;
  }

  @Override
  public int getTextOffset() {
    final PsiElement identifier = getNameIdentifier();
    // When a name exists, navigation lands on it instead of on the start of the element.
    return identifier == null ? super.getTextOffset() : identifier.getTextOffset();
  }

  @Override
  public int getLineNumber() {
    return CssUtilCore.getLineNumber(this);
  }

  @Override
  public @NotNull PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    final PsiElement token = getNameIdentifier();
    // An unnamed declaration is left unchanged, and this element is still returned rather than an
    // exception being thrown.
    if (token != null) {
      CssPsiUtilCore.replaceToken(token, name);
    }
    return this;
  }

  @Override
  public @Nullable String getValueValueText() {
    final PsiElement[] values = getChildrenAsPsiElements(CssElementTypes.CSS_VALUE_VALUE, ARRAY_FACTORY);
    // Only the first value child is read. The result is null when no value child exists.
    return values.length == 0 ? null : values[0].getText();
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitValueDeclaration(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
