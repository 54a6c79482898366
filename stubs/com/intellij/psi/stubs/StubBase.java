// Stand-in for the host platform: a stub tree node with its parent, children and element type.
package com.intellij.psi.stubs;

import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class StubBase<T extends PsiElement> implements StubElement<T> {
  private final StubElement<?> myParent;
  private final IElementType myElementType;
  private final List<StubElement<?>> myChildren = new ArrayList<>();
  private T myPsi;

  @SuppressWarnings({"rawtypes", "unchecked"})
  protected StubBase(@Nullable StubElement parent, @NotNull IElementType elementType) {
    myParent = parent;
    myElementType = elementType;
    if (parent instanceof StubBase parentBase) parentBase.myChildren.add(this);
  }

  @Override
  public @NotNull IElementType getElementType() {
    return myElementType;
  }

  @Override
  public @Nullable StubElement<?> getParentStub() {
    return myParent;
  }

  @Override
  public @NotNull List<StubElement<?>> getChildrenStubs() {
    return myChildren;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <S extends StubElement<?>> @Nullable S findChildStubByElementType(@NotNull IElementType elementType) {
    for (StubElement<?> child : myChildren) {
      if (child.getElementType() == elementType) return (S)child;
    }
    return null;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <E extends PsiElement> E @NotNull [] getChildrenByType(@NotNull IElementType elementType, E @NotNull [] array) {
    final List<E> result = new ArrayList<>();
    for (StubElement<?> child : myChildren) {
      if (child.getElementType() == elementType) result.add((E)child.getPsi());
    }
    return result.toArray(Arrays.copyOf(array, 0));
  }

  /** Binds the stub to its node of the file's syntax tree: PSI made from the stub moves onto the node, else the node's PSI becomes the stub's. */
  @SuppressWarnings("unchecked")
  public void bindTo(@NotNull ASTNode node) {
    if (myPsi == null) {
      myPsi = (T)node.getPsi();
    }
    else {
      ((CompositeElement)node).setPsi(myPsi);
      ((StubBasedPsiElementBase<?>)myPsi).setNode(node);
    }
  }

  public void setPsi(@NotNull T psi) {
    myPsi = psi;
  }

  @Override
  @SuppressWarnings("unchecked")
  public T getPsi() {
    if (myPsi == null) myPsi = ((IStubElementType<StubElement<?>, T>)myElementType).createPsi(this);
    return myPsi;
  }
}
