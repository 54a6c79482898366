/*
 * Media query node that finds its media type and its feature expressions. getMediaTypeElement
 * scans the leading run of identifier leaves and skips an initial "not" or "only" keyword.
 * getMediaType maps that element's text to a media type, and getExpressions reads the children of
 * the expression-list child.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssMediaExpression;
import com.intellij.psi.css.CssMediaQuery;
import com.intellij.psi.css.descriptor.CssMediaType;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CssMediaQueryImpl extends CssElementImpl implements CssMediaQuery {

  CssMediaQueryImpl() {
    super(CssElementTypes.CSS_MEDIA_QUERY);
  }

  @Nullable
  public PsiElement getMediaTypeElement() {
    List<PsiElement> elements = new ArrayList<>();
    PsiElement element = getFirstChild();
    // Collects consecutive identifier leaves from the first child, stepping by visible leaves so
    // whitespace does not end the run. It stops at the first leaf that is not an identifier.
    while(element instanceof LeafElement && ((LeafElement) element).getElementType() == CssElementTypes.CSS_IDENT) {
      elements.add(element);
      element = PsiTreeUtil.nextVisibleLeaf(element);
    }

    if(elements.isEmpty()) {
      return null;
    } else {
      PsiElement res = elements.get(0);
      // A single identifier is returned without the keyword check, so a lone "not" is itself
      // treated as the type element.
      if(elements.size() == 1) {
        return res;
      }
      String tokenText = res.getText();
      // For "only screen" the first identifier is a keyword, so "screen" is returned; for "print
      // foo" the first identifier "print" is returned.
      if(!"not".equals(tokenText) && !"only".equals(tokenText)) {
        return res;
      } else {
        return elements.get(1);
      }
    }

  }

  @Nullable
  @Override
  public CssMediaType getMediaType() {
    final PsiElement element = getMediaTypeElement();
    return element != null ? CssMediaType.fromString(element.getText()) : null;
  }

  @Override
  public CssMediaExpression @NotNull [] getExpressions() {
    final PsiElement expressionList = findPsiChildByType(CssElementTypes.CSS_MEDIA_EXPRESSION_LIST);
    CssMediaExpression[] res = PsiTreeUtil.getChildrenOfType(expressionList, CssMediaExpression.class);
    // An empty array replaces null when there is no expression list or it has no expression
    // children.
    return ObjectUtils.notNull(res, CssMediaExpression.EMPTY_ARRAY);
  }
}
