package com.intellij.psi.css.impl;

import com.intellij.css.util.CssPsiUtilCore;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssElement;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the CSS composite nodes that are their own PSI; its children include leaves and
 * whitespace.
 */
public class CssElementImpl extends CompositePsiElement implements CssElement {
  public CssElementImpl(@NotNull IElementType type) {
    super(type);
  }

  /**
   * Looks at direct children only and returns the first match, or null.
   */
  public @Nullable <T extends PsiElement> T getChildOfType(@NotNull Class<T> aClass) {
    return PsiTreeUtil.getChildOfType(this, aClass);
  }

  public @Nullable PsiElement findFirstIdentifierOrFunctionToken() {
    // Whichever of an identifier or a function token comes first among the direct children.
    return getToken(CssElementTypes.NAME_TOKEN_TYPES);
  }

  /**
   * The first token of one of the types among the direct children.
   */
  public @Nullable PsiElement getToken(@NotNull TokenSet types) {
    final ASTNode node = findChildByType(types);
    return node != null ? node.getPsi() : null;
  }

  public @Nullable ItemPresentation getPresentation() {
    // Null here, so these nodes give no presentation of their own.
    return null;
  }

  @Override
  public @NotNull Language getLanguage() {
    return CssElement.getLanguageOf(this);
  }
}
