// Stand-in for the host platform: a node of the syntax tree, linked to its parent and siblings.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TreeElement extends UserDataHolderBase implements ASTNode {
  private final IElementType myType;
  CompositeElement myParent;
  TreeElement myNext;
  TreeElement myPrev;

  protected TreeElement(@NotNull IElementType type) {
    myType = type;
  }

  @Override
  public @NotNull IElementType getElementType() {
    return myType;
  }

  @Override
  public @Nullable CompositeElement getTreeParent() {
    return myParent;
  }

  @Override
  public @Nullable TreeElement getTreeNext() {
    return myNext;
  }

  @Override
  public @Nullable TreeElement getTreePrev() {
    return myPrev;
  }

  @Override
  public @NotNull String getText() {
    return getChars().toString();
  }

  @Override
  public boolean textContains(char c) {
    final CharSequence chars = getChars();
    for (int i = 0; i < chars.length(); i++) {
      if (chars.charAt(i) == c) return true;
    }
    return false;
  }

  @Override
  public int getStartOffsetInParent() {
    int offset = 0;
    for (TreeElement prev = myPrev; prev != null; prev = prev.myPrev) offset += prev.getTextLength();
    return offset;
  }

  @Override
  public int getStartOffset() {
    int offset = 0;
    for (TreeElement element = this; element.myParent != null; element = element.myParent) {
      offset += element.getStartOffsetInParent();
    }
    return offset;
  }

  @Override
  public @NotNull TextRange getTextRange() {
    return TextRange.from(getStartOffset(), getTextLength());
  }

  @Override
  public <T extends PsiElement> T getPsi(@NotNull Class<T> clazz) {
    return clazz.cast(getPsi());
  }

  /** A copy of this node and its subtree, with no parent. */
  public abstract @NotNull TreeElement copyElement();

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + myType + ")";
  }
}
