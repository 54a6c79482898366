/*
 * Shared PSI implementation for pseudo selectors that answers each query from its stub when one is
 * loaded, or by walking AST children otherwise. The name, colon prefix and expression text come
 * either from stub fields or from the leading colon tokens, the name token and the term or
 * selector list inside a child function. getPresentation joins colons, name and parenthesized
 * expression into display text. getExpressionSelectors returns nested selectors only for names
 * listed in CssParser2.PSEUDOS_ACCEPTING_SELECTOR.
 */
package com.intellij.psi.css.impl;

import com.intellij.css.util.CssPsiUtilCore;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssElement;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.CssPseudoSelector;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.CssSelectorList;
import com.intellij.psi.css.CssSelectorSuffixType;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.impl.parsing.CssParser2;
import com.intellij.psi.css.impl.stubs.CssPseudoSelectorStub;
import com.intellij.psi.css.impl.stubs.CssStub;
import com.intellij.psi.css.impl.stubs.base.CssNamedStubElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CssPseudoSelectorBase extends CssNamedStubElement<CssPseudoSelectorStub<? extends CssPseudoSelector>>
  implements CssPseudoSelector {

  public CssPseudoSelectorBase(@NotNull CssPseudoSelectorStub<? extends CssPseudoSelector> stub, @NotNull IElementType nodeType) {
    super(stub, nodeType);
  }

  public CssPseudoSelectorBase(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public String getName() {
    final CssPseudoSelectorStub<?> stub = getStub();
    if (stub != null) {
      return stub.getName();
    }
    else {
      // Without a stub the name is the text of the token found by getNameIdentifier.
      return CssPsiUtilCore.getTokenText(getNameIdentifier());
    }
  }

  @Override
  @Nullable
  public PsiElement getNameIdentifier() {
    final PsiElement token = CssPsiUtilCore.findToken(this, CssElementTypes.NAME_TOKEN_TYPES);
    if (token == null) return null;

    // The name token counts only when it is the last child or is directly followed by a
    // parenthesis; any other following sibling makes this return null, and setName then leaves the
    // name unchanged.
    final PsiElement sibling = token.getNextSibling();
    if (sibling != null) {
      final IElementType siblingType = sibling.getNode().getElementType();
      if (siblingType != CssElementTypes.CSS_LPAREN && siblingType != CssElementTypes.CSS_RPAREN) {
        return null;
      }
    }
    return token;
  }

  @Override
  public CssSelector @NotNull [] getExpressionSelectors() {
    // Pseudos whose names are not in PSEUDOS_ACCEPTING_SELECTOR get an empty array even if a
    // selector list is present.
    if (ArrayUtil.contains(getName(), CssParser2.PSEUDOS_ACCEPTING_SELECTOR)) {
      final CssSelectorList list = getSelectorList();
      if (list != null) {
        return list.getSelectors();
      }
    }
    return CssSelector.EMPTY_ARRAY;
  }

  @Nullable
  private CssSelectorList getSelectorList() {
    final CssPseudoSelectorStub<?> stub = getStub();
    if (stub != null) {
      // The selector list is looked up among child stubs, so the AST is not needed on this path.
      final CssStub listStub = stub.findChildStubByElementType(CssElementTypes.CSS_SELECTOR_LIST);
      return listStub != null ? (CssSelectorList)listStub.getPsi() : null;
    }
    else {
      // Without a stub the list is taken from the first CssFunction child.
      final CssFunction function = PsiTreeUtil.getChildOfType(this, CssFunction.class);
      return PsiTreeUtil.getChildOfType(function, CssSelectorList.class);
    }
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitPseudoSelector(this);
    }
    else {
      visitor.visitElement(this);
    }
  }

  @Override
  public int getColonPrefixLength() {
    final CssPseudoSelectorStub<?> stub = getStub();
    if (stub != null) {
      return stub.getColonPrefixLength();
    }
    else {
      int length = 0;
      // Counts leading colon nodes one per node and stops at the first other child, so '::before'
      // gives 2 and ':hover' gives 1.
      for(ASTNode node: getNode().getChildren(null)) {
        if (node == null || node.getElementType() != CssElementTypes.CSS_COLON) break;
        length++;
      }
      return length;
    }
  }

  @Override
  @NotNull
  public TextRange getColonPrefixRange() {
    final CssPseudoSelectorStub<?> stub = getStub();
    if (stub != null) {
      return stub.getColonPrefixRange();
    }
    else {
      int length = 0;
      // Sums the text lengths of the leading colons rather than counting them, so '::after' gives
      // the range (0, 2), relative to this element's start.
      for(ASTNode node: getNode().getChildren(null)) {
        if (node == null || node.getElementType() != CssElementTypes.CSS_COLON) break;
        length += node.getTextLength();
      }
      return TextRange.create(0, length);
    }
  }

  @Override
  @Nullable
  public String getExpressionText() {
    final CssPseudoSelectorStub<? extends CssPseudoSelector> stub = getStub();
    if (stub != null) {
      return stub.getExpressionText();
    }
    else {
      final CssFunction function = findChildByClass(CssFunction.class);
      if (function == null) return null;
      // The expression is the text of the first term list or selector list inside the function,
      // e.g. '2n+1' for ':nth-child(2n+1)'; null when neither is there.
      final CssElement element = PsiTreeUtil.getChildOfAnyType(function, CssTermList.class, CssSelectorList.class);
      return element != null ? element.getText() : null;
    }
  }

  @Override
  public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
    final PsiElement token = getNameIdentifier();
    if (token != null) {
      CssPsiUtilCore.replaceToken(token, name);
    }
    return this;
  }

  @Override
  @NotNull
  public CssSelectorSuffixType getType() {
    return CssSelectorSuffixType.UNKNOWN;
  }

  @Override
  public ItemPresentation getPresentation() {
    // For ':nth-child(2n)' this is one colon, name 'nth-child' and expression '2n', giving
    // ':nth-child(2n)'; with no expression the parentheses are left out.
    String text = StringUtil.repeatSymbol(':', getColonPrefixLength()) + getName();
    String expressionText = getExpressionText();
    if (expressionText != null) {
      text += "(" + expressionText + ")";
    }
    return new CssNamedItemPresentation(this, text);
  }

  @Override
  @Nullable
  public CssRuleset getRuleset() {
    // Finds the enclosing ruleset through the stub tree when one is available, otherwise through
    // PSI parents.
    return getStubOrPsiParentOfType(CssRuleset.class);
  }
}
