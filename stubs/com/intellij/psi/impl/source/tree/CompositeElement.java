// Stand-in for the host platform: an inner node of the syntax tree; its PSI comes from the language's parser definition.
package com.intellij.psi.impl.source.tree;

import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTFactory;
import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.util.ArrayFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Children form a doubly linked list held by the first and last child fields and by each node's
 * parent, previous and next links. Adding, removing and replacing relink that list and then call
 * subtreeChanged, which bumps the modification counter and clears the cached length and caches up
 * the parent chain. Text and length are summed from the children, and the length stays cached
 * until a change. The PSI is the node itself when it is a PsiElement; otherwise it is set from a
 * stub or made once by the language's parser definition.
 */
public class CompositeElement extends TreeElement {
  TreeElement myFirstChild;
  TreeElement myLastChild;
  private int myCachedLength = -1;
  private volatile PsiElement myWrapper;

  public CompositeElement(@NotNull IElementType type) {
    super(type);
  }

  @Override
  public @Nullable TreeElement getFirstChildNode() {
    return myFirstChild;
  }

  @Override
  public @Nullable TreeElement getLastChildNode() {
    return myLastChild;
  }

  @Override
  public @NotNull CharSequence getChars() {
    final StringBuilder builder = new StringBuilder();
    for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) builder.append(child.getChars());
    return builder;
  }

  @Override
  public int getTextLength() {
    int length = myCachedLength;
    if (length < 0) {
      length = 0;
      for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) length += child.getTextLength();
      myCachedLength = length;
    }
    return length;
  }

  @Override
  public ASTNode @NotNull [] getChildren(@Nullable TokenSet filter) {
    final List<ASTNode> result = new ArrayList<>();
    for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (filter == null || filter.contains(child.getElementType())) result.add(child);
    }
    return result.toArray(EMPTY_ARRAY);
  }

  @Override
  public void addChild(@NotNull ASTNode child) {
    addChild(child, null);
  }

  @Override
  public void addChild(@NotNull ASTNode child, @Nullable ASTNode anchorBefore) {
    getFirstChildNode();
    final TreeElement element = (TreeElement)child;
    if (element.myParent != null) element.myParent.unlink(element);
    final TreeElement before = (TreeElement)anchorBefore;
    element.myParent = this;
    element.myNext = before;
    element.myPrev = before == null ? myLastChild : before.myPrev;
    if (element.myPrev == null) myFirstChild = element;
    else element.myPrev.myNext = element;
    if (before == null) myLastChild = element;
    else before.myPrev = element;
    subtreeChanged();
  }

  @Override
  public void removeChild(@NotNull ASTNode child) {
    unlink((TreeElement)child);
    subtreeChanged();
  }

  @Override
  public void replaceChild(@NotNull ASTNode oldChild, @NotNull ASTNode newChild) {
    final TreeElement next = ((TreeElement)oldChild).myNext;
    removeChild(oldChild);
    addChild(newChild, next);
  }

  private void unlink(@NotNull TreeElement child) {
    if (child.myParent != this) throw new IllegalArgumentException(child + " is not a child of " + this);
    if (child.myPrev == null) myFirstChild = child.myNext;
    else child.myPrev.myNext = child.myNext;
    if (child.myNext == null) myLastChild = child.myPrev;
    else child.myNext.myPrev = child.myPrev;
    child.myParent = null;
    child.myNext = null;
    child.myPrev = null;
  }

  /** Drops the cached text length and the caches of this node, of its PSI and of every node above it. */
  protected void subtreeChanged() {
    PsiModificationTracker.Counter.incCounter();
    for (CompositeElement element = this; element != null; element = element.getTreeParent()) {
      element.myCachedLength = -1;
      element.clearCaches();
      if (element.myWrapper instanceof StubBasedPsiElementBase<?> psi) psi.subtreeChanged();
    }
  }

  public void clearCaches() {
  }

  @Override
  public @Nullable ASTNode findChildByType(@NotNull IElementType type) {
    return findChildByType(type, getFirstChildNode());
  }

  @Override
  public @Nullable ASTNode findChildByType(@NotNull IElementType type, @Nullable ASTNode anchor) {
    for (ASTNode child = anchor; child != null; child = child.getTreeNext()) {
      if (child.getElementType() == type) return child;
    }
    return null;
  }

  @Override
  public @Nullable ASTNode findChildByType(@NotNull TokenSet typesSet) {
    for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (typesSet.contains(child.getElementType())) return child;
    }
    return null;
  }

  @Override
  public @Nullable ASTNode findLeafElementAt(int offset) {
    int start = 0;
    for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) {
      final int length = child.getTextLength();
      if (offset < start + length) return child.findLeafElementAt(offset - start);
      start += length;
    }
    return null;
  }

  @Override
  public @NotNull TreeElement copyElement() {
    final CompositeElement copy = ASTFactory.composite(getElementType());
    for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) {
      copy.addChild(((TreeElement)child).copyElement());
    }
    return copy;
  }

  /** The PSI of the children of the type. */
  public <T extends PsiElement> T @NotNull [] getChildrenAsPsiElements(@NotNull IElementType type, @NotNull ArrayFactory<? extends T> factory) {
    return getChildrenAsPsiElements(TokenSet.create(type), factory);
  }

  @SuppressWarnings("unchecked")
  public <T extends PsiElement> T @NotNull [] getChildrenAsPsiElements(@NotNull TokenSet filter, @NotNull ArrayFactory<? extends T> factory) {
    final ASTNode[] children = getChildren(filter);
    final T[] result = factory.create(children.length);
    for (int i = 0; i < children.length; i++) {
      result[i] = (T)children[i].getPsi();
    }
    return result;
  }

  public @Nullable PsiElement findPsiChildByType(@NotNull IElementType type) {
    final ASTNode child = findChildByType(type);
    return child == null ? null : child.getPsi();
  }

  /** Gives the node the PSI that was made from its stub before the tree was loaded. */
  public void setPsi(@NotNull PsiElement psi) {
    myWrapper = psi;
  }

  @Override
  public PsiElement getPsi() {
    if (this instanceof PsiElement) return (PsiElement)this;
    PsiElement wrapper = myWrapper;
    if (wrapper == null) {
      final ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(getElementType().getLanguage());
      if (definition == null) throw new IllegalStateException("No parser definition to create PSI for " + this);
      myWrapper = wrapper = definition.createElement(this);
    }
    return wrapper;
  }
}
