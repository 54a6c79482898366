package com.intellij.css.util;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.impl.source.tree.Factory;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CssPsiUtilCore {
  private CssPsiUtilCore() {
  }

  /**
   * The CSS language or dialect of the file holding the element; null outside a stylesheet file,
   * e.g. in a style block of an HTML file.
   */
  public static @Nullable Language getStylesheetLanguage(@Nullable PsiElement element) {
    final PsiFile file = element != null ? element.getContainingFile() : null;
    final Language language = file != null ? file.getLanguage() : null;
    // isKindOf holds for CSS itself and for any language based on it.
    return language != null && language.isKindOf(CSSLanguage.INSTANCE) ? language : null;
  }

  public static @NotNull String getTokenText(@Nullable PsiElement element) {
    // A null element gives empty text rather than null.
    return element != null ? element.getText() : "";
  }

  /**
   * Replaces the token with one of the same type and the given text.
   */
  public static void replaceToken(@NotNull PsiElement token, @NotNull String text) {
    final ASTNode node = token.getNode();
    final ASTNode parent = node.getTreeParent();
    // A token with no parent is left unchanged.
    if (parent != null) {
      // The old token leaves the tree. The new leaf isn't returned, so callers must look it up
      // again.
      parent.replaceChild(node, Factory.createSingleLeafElement(node.getElementType(), text, null, token.getManager()));
    }
  }

  /**
   * The first leaf of one of the types under the element, depth first.
   */
  public static @Nullable PsiElement findToken(@Nullable PsiElement element, @NotNull TokenSet types) {
    if (element == null) {
      return null;
    }
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      // A child with no children is a leaf. Composites are searched in turn, so the first match in
      // text order wins.
      if (child.getFirstChild() == null) {
        if (types.contains(child.getNode().getElementType())) {
          return child;
        }
      }
      else {
        final PsiElement token = findToken(child, types);
        if (token != null) {
          return token;
        }
      }
    }
    return null;
  }

  /**
   * The range in the file of the value of a declaration, media feature or function; an empty range
   * after the colon, or at the end, when there is no value.
   */
  public static @NotNull TextRange getValueTextRange(@NotNull PsiElement element) {
    final CssTermList value = PsiTreeUtil.getChildOfType(element, CssTermList.class);
    if (value != null) {
      return value.getTextRange();
    }
    final ASTNode colon = element.getNode().findChildByType(CssElementTypes.CSS_COLON);
    final int start = element.getTextRange().getStartOffset();
    // With no colon, the empty range sits at the element's end. For example, a declaration at 100
    // with its colon at 5 gives an empty range at 106.
    return TextRange.from(start + (colon != null ? colon.getStartOffsetInParent() + colon.getTextLength() : element.getTextLength()), 0);
  }

  public static int hashCodeForElement(@Nullable PsiElement element) {
    // Equal text gives equal hashes. Null gives 0.
    return element != null ? element.getText().hashCode() : 0;
  }

  /**
   * The first term of a term list, going down into terms that hold a term list of their own; any
   * other element is returned as it is.
   */
  public static @Nullable PsiElement getFirstDeepestTerm(@Nullable PsiElement element) {
    return getDeepestTerm(element, true);
  }

  /**
   * The last term of a term list, going down as getFirstDeepestTerm does.
   */
  public static @Nullable PsiElement getLastDeepestTerm(@Nullable PsiElement element) {
    return getDeepestTerm(element, false);
  }

  private static @Nullable PsiElement getDeepestTerm(@Nullable PsiElement element, boolean first) {
    // The walk descends through term lists, and through terms whose first child is a term list.
    while (element instanceof CssTermList || element instanceof CssTerm && element.getFirstChild() instanceof CssTermList) {
      // A term is only a wrapper around its term list, so it always goes to its first child, even
      // when the last term is wanted.
      PsiElement child = element instanceof CssTerm ? element.getFirstChild() : first ? element.getFirstChild() : element.getLastChild();
      // Whitespace and comments are skipped from the chosen end.
      while (child instanceof PsiWhiteSpace || child instanceof PsiComment) {
        child = first ? child.getNextSibling() : child.getPrevSibling();
      }
      // A list holding only whitespace or comments is returned itself.
      if (child == null) return element;
      element = child;
    }
    return element;
  }
}
