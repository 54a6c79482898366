/*
 * Models one entry in a value rule's import list, written either as a bare identifier or as
 * "original as alias". The name used by getName, setName and getTextOffset is the bare identifier,
 * or the alias after "as". getPresentation builds its label from the same identifier children. It
 * then walks the siblings after the parent, past a closing parenthesis and a "from" keyword, to
 * report the import source as the location string.
 */
package com.intellij.psi.css.impl;

import com.intellij.css.util.CssPsiUtilCore;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssValueImportedAlias;
import com.intellij.psi.css.impl.util.CssUtilCore;
import com.intellij.util.IncorrectOperationException;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssValueImportedAliasImpl extends CssElementImpl implements CssValueImportedAlias {

  public CssValueImportedAliasImpl() {
    super(CssElementTypes.CSS_VALUE_IMPORTED_ALIAS);
  }

  @Override
  public @Nullable String getName() {
    final PsiElement nameIdentifier = getNameIdentifier();
    return nameIdentifier == null ? null : nameIdentifier.getText();
  }

  @Override
  public @Nullable PsiElement getNameIdentifier() {
    final PsiElement[] children = getChildrenAsPsiElements(CssElementTypes.CSS_IDENT, ARRAY_FACTORY);
    // A single identifier child means there is no alias, so that identifier is the name.
    if (children.length == 1 && children[0].getNode().getElementType() == CssElementTypes.CSS_IDENT) {
      return children[0];
    }
    else if (children.length == 3 && "as".equals(children[1].getText())) {
      return children[2];
    }
    return null;
  }

  @Override
  public int getTextOffset() {
    final PsiElement identifier = getNameIdentifier();
    // When a name exists, navigation lands on it instead of on the start of the entry.
    return identifier == null ? super.getTextOffset() : identifier.getTextOffset();
  }

  @Override
  public int getLineNumber() {
    return CssUtilCore.getLineNumber(this);
  }

  @Override
  public @NotNull PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    final PsiElement token = getNameIdentifier();

    // For an aliased entry only the alias token is replaced, so the original imported name stays
    // as it is.
    if (token != null) {
      CssPsiUtilCore.replaceToken(token, name);
    }

    return this;
  }

  @Override
  public ItemPresentation getPresentation() {
    final PsiElement[] children = getChildrenAsPsiElements(CssElementTypes.CSS_IDENT, ARRAY_FACTORY);
    final String text;
    if (children.length == 1 && children[0].getNode().getElementType() == CssElementTypes.CSS_IDENT) {
      text = children[0].getText();
    }
    else if (children.length == 3 && "as".equals(children[1].getText())) {
      // The aliased form is shown in full, for example "a as b", rather than the alias alone.
      text = children[0].getText() + " as " + children[2].getText();
    }
    else {
      text = null;
    }
    if (text == null) {
      // Shapes that are not recognised fall back to the inherited presentation, with no location.
      return super.getPresentation();
    }
    // The search starts after the parent element, not after this entry. Each step skips at most
    // one whitespace node and at most one closing parenthesis.
    PsiElement nextSibling = getParent().getNextSibling();

    nextSibling = nextSibling instanceof PsiWhiteSpace? nextSibling.getNextSibling() : nextSibling;
    nextSibling = nextSibling != null && nextSibling.getNode().getElementType() == CssElementTypes.CSS_RPAREN ? nextSibling.getNextSibling() : nextSibling;
    nextSibling = nextSibling instanceof PsiWhiteSpace? nextSibling.getNextSibling() : nextSibling;

    String location = null;
    // Only when the next identifier reads "from" does the text of the following non-whitespace
    // sibling become the location. Otherwise the location stays null.
    if (nextSibling != null && nextSibling.getNode().getElementType() == CssElementTypes.CSS_IDENT && nextSibling.textMatches("from")) {
      nextSibling = nextSibling.getNextSibling();
      nextSibling = nextSibling instanceof PsiWhiteSpace? nextSibling.getNextSibling() : nextSibling;
      if (nextSibling != null) {
        location = nextSibling.getText();
      }
    }
    // The value is copied into a local that is never reassigned, so the anonymous class can
    // capture it.
    final String finalLocation = location;
    return new ItemPresentation() {
      @Override
      public @NotNull String getPresentableText() {
        //noinspection ConstantConditions
        return text;
      }

      @Override
      public @Nullable String getLocationString() {
        return finalLocation;
      }

      @Override
      public @Nullable Icon getIcon(boolean unused) {
        return null;
      }
    };
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
   if (visitor instanceof CssElementVisitor) {
     ((CssElementVisitor)visitor).visitValueImportedAlias(this);
   }
   else {
     super.accept(visitor);
   }
  }
}
