// Stand-in for the host platform: a leaf of the syntax tree that is its own PSI element.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class LeafPsiElement extends LeafElement implements PsiElement {
  public LeafPsiElement(@NotNull IElementType type, @NotNull CharSequence text) {
    super(type, text);
  }

  @Override
  public LeafPsiElement getNode() {
    return this;
  }

  public @NotNull IElementType getTokenType() {
    return getElementType();
  }

  @Override
  public String toString() {
    return "PsiElement(" + getElementType() + ")";
  }
}
