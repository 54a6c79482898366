// Stand-in for the host platform: a PSI element over a syntax tree node, or over a stub when the stub tree is used.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("rawtypes")
public class StubBasedPsiElementBase<T extends StubElement> extends UserDataHolderBase implements PsiElement {
  private volatile ASTNode myNode;
  private final T myStub;
  private final IElementType myElementType;

  public StubBasedPsiElementBase(@NotNull T stub, @NotNull IElementType nodeType) {
    myStub = stub;
    myElementType = nodeType;
    myNode = null;
  }

  public StubBasedPsiElementBase(@NotNull ASTNode node) {
    myNode = node;
    myStub = null;
    myElementType = node.getElementType();
  }

  /** The tree node; for an element made from a stub, the file's syntax tree is loaded and binds the element to its node. */
  @Override
  public ASTNode getNode() {
    ASTNode node = myNode;
    if (node == null) {
      getContainingFile().getNode();
      node = myNode;
      if (node == null) throw new IllegalStateException("No tree node bound to " + this);
    }
    return node;
  }

  public void setNode(@NotNull ASTNode node) {
    myNode = node;
  }

  /** The stub while the element is backed by it, null once the syntax tree is loaded. */
  public @Nullable T getStub() {
    return myNode == null ? myStub : null;
  }

  public @Nullable T getGreenStub() {
    return myStub;
  }

  protected @NotNull IElementType getElementTypeImpl() {
    return myElementType;
  }

  @Override
  public PsiElement getParent() {
    final T stub = getStub();
    if (stub != null) {
      final StubElement<?> parent = stub.getParentStub();
      return parent == null ? null : parent.getPsi();
    }
    return PsiElement.super.getParent();
  }

  public @Nullable PsiElement getStubOrPsiChild(@NotNull IElementType elementType) {
    final T stub = getStub();
    if (stub != null) {
      final StubElement<?> child = stub.findChildStubByElementType(elementType);
      return child == null ? null : child.getPsi();
    }
    final ASTNode child = getNode().findChildByType(elementType);
    return child == null ? null : child.getPsi();
  }

  public <S extends PsiElement> S @NotNull [] getStubOrPsiChildren(@NotNull IElementType elementType, S @NotNull [] array) {
    return getStubOrPsiChildren(TokenSet.create(elementType), count -> Arrays.copyOf(array, count));
  }

  public <S extends PsiElement> S @NotNull [] getStubOrPsiChildren(@NotNull TokenSet filter, S @NotNull [] array) {
    return getStubOrPsiChildren(filter, count -> Arrays.copyOf(array, count));
  }

  @SuppressWarnings("unchecked")
  public <S extends PsiElement> S @NotNull [] getStubOrPsiChildren(@NotNull TokenSet filter, @NotNull ArrayFactory<? extends S> factory) {
    final List<S> result = new ArrayList<>();
    final T stub = getStub();
    if (stub != null) {
      for (Object child : stub.getChildrenStubs()) {
        final StubElement<?> childStub = (StubElement<?>)child;
        if (filter.contains(childStub.getElementType())) result.add((S)childStub.getPsi());
      }
    }
    else {
      for (ASTNode child : getNode().getChildren(filter)) result.add((S)child.getPsi());
    }
    return result.toArray(factory.create(result.size()));
  }

  public <E extends PsiElement> @Nullable E getStubOrPsiParentOfType(@NotNull Class<E> parentClass) {
    return PsiTreeUtil.getStubOrPsiParentOfType(this, parentClass);
  }

  @SuppressWarnings("unchecked")
  protected <E extends PsiElement> @Nullable E findChildByType(@NotNull IElementType type) {
    final ASTNode child = getNode().findChildByType(type);
    return child == null ? null : (E)child.getPsi();
  }

  @SuppressWarnings("unchecked")
  protected <E extends PsiElement> @Nullable E findChildByType(@NotNull TokenSet types) {
    final ASTNode child = getNode().findChildByType(types);
    return child == null ? null : (E)child.getPsi();
  }

  protected <E extends PsiElement> @Nullable E findChildByClass(@NotNull Class<E> aClass) {
    return PsiTreeUtil.getChildOfType(this, aClass);
  }

  /** Called when the tree under the element changed; subclasses drop what they cached. */
  public void subtreeChanged() {
  }

  /** Adds the nodes first..last before or after the anchor; at the end without an anchor. */
  public ASTNode addInternal(@NotNull ASTNode first, @NotNull ASTNode last, @Nullable ASTNode anchor, @Nullable Boolean before) {
    final ASTNode anchorBefore = anchor == null ? null : Boolean.FALSE.equals(before) ? anchor.getTreeNext() : anchor;
    final ASTNode end = last.getTreeNext();
    // Each node goes straight into the tree here, while the platform's element adds them through
    // its code-edit utility, which also looks after the formatting around them.
    for (ASTNode node = first; node != end; ) {
      final ASTNode next = node.getTreeNext();
      getNode().addChild(node, anchorBefore);
      node = next;
    }
    return first;
  }

  @Override
  public PsiElement add(@NotNull PsiElement element) {
    // The argument's own node is moved in here and returned, while the platform's add may insert
    // and return a copy instead, leaving the argument where it was.
    final ASTNode node = element.getNode();
    return addInternal(node, node, null, null).getPsi();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + getElementTypeImpl() + ")";
  }
}
