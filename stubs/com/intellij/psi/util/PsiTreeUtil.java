// Stand-in for the host platform: walks the PSI tree for parents, children, siblings and leaves of given classes.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.stubs.StubElement;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public final class PsiTreeUtil {
  private PsiTreeUtil() {
  }

  private static boolean isInstance(@Nullable Object element, Class<?> @NotNull ... classes) {
    for (Class<?> aClass : classes) {
      if (aClass.isInstance(element)) return true;
    }
    return false;
  }

  @Contract("null, _ -> null")
  public static <T extends PsiElement> @Nullable T getParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    return getParentOfType(element, aClass, true);
  }

  @Contract("null, _, _ -> null")
  public static <T extends PsiElement> @Nullable T getParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass, boolean strict) {
    if (element == null) return null;
    // Started strictly from a file, this stub still climbs to the file's parent, while the
    // platform returns null for a file at once.
    for (PsiElement current = strict ? element.getParent() : element; current != null; current = current.getParent()) {
      if (aClass.isInstance(current)) return aClass.cast(current);
      if (current instanceof PsiFile) return null;
    }
    return null;
  }

  @SafeVarargs
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> @Nullable T getParentOfType(@Nullable PsiElement element, Class<? extends T> @NotNull ... classes) {
    if (element == null) return null;
    // Started from a file, this stub still climbs to the file's parent, while the platform returns
    // null for a file at once.
    for (PsiElement current = element.getParent(); current != null; current = current.getParent()) {
      if (isInstance(current, classes)) return (T)current;
      if (current instanceof PsiFile) return null;
    }
    return null;
  }

  @SafeVarargs
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> @Nullable T getNonStrictParentOfType(@Nullable PsiElement element, Class<? extends T> @NotNull ... classes) {
    for (PsiElement current = element; current != null; current = current.getParent()) {
      if (isInstance(current, classes)) return (T)current;
      if (current instanceof PsiFile) return null;
    }
    return null;
  }

  public static <T extends PsiElement> @Nullable T getStubOrPsiParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    if (element instanceof StubBasedPsiElement<?> stubBased && stubBased.getStub() != null) {
      final StubElement<?> start = stubBased.getStub();
      for (StubElement<?> stub = start.getParentStub(); stub != null; stub = stub.getParentStub()) {
        final PsiElement psi = stub.getPsi();
        if (aClass.isInstance(psi)) return aClass.cast(psi);
      }
      return null;
    }
    return getParentOfType(element, aClass);
  }

  public static <T extends PsiElement> @Nullable T getChildOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    if (element == null) return null;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    return null;
  }

  @SafeVarargs
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> @Nullable T getChildOfAnyType(@Nullable PsiElement element, Class<? extends T> @NotNull ... classes) {
    if (element == null) return null;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (isInstance(child, classes)) return (T)child;
    }
    return null;
  }

  /** The children of the class, or null when there are none. */
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> T @Nullable [] getChildrenOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    final List<T> children = getChildrenOfTypeAsList(element, aClass);
    return children.isEmpty() ? null : children.toArray((T[])Array.newInstance(aClass, children.size()));
  }

  public static <T extends PsiElement> @NotNull List<T> getChildrenOfTypeAsList(@Nullable PsiElement element, @NotNull Class<? extends T> aClass) {
    final List<T> result = new ArrayList<>();
    if (element == null) return result;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) result.add(aClass.cast(child));
    }
    return result;
  }

  /** The first descendant of the class, depth first. */
  public static <T extends PsiElement> @Nullable T findChildOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    if (element == null) return null;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
      final T found = findChildOfType(child, aClass);
      if (found != null) return found;
    }
    return null;
  }

  public static <T extends PsiElement> @Nullable T getStubChildOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    final List<T> children = getStubChildrenOfTypeAsList(element, aClass);
    return children.isEmpty() ? null : children.get(0);
  }

  /** The children of the class, read from the element's stub when it has one. */
  public static <T extends PsiElement> @NotNull List<T> getStubChildrenOfTypeAsList(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    if (element instanceof StubBasedPsiElement<?> stubBased && stubBased.getStub() != null) {
      final List<T> result = new ArrayList<>();
      final StubElement<?> stub = stubBased.getStub();
      for (StubElement<?> child : stub.getChildrenStubs()) {
        final PsiElement psi = child.getPsi();
        if (aClass.isInstance(psi)) result.add(aClass.cast(psi));
      }
      return result;
    }
    return getChildrenOfTypeAsList(element, aClass);
  }

  public static <T extends PsiElement> @Nullable T getNextSiblingOfType(@Nullable PsiElement sibling, @NotNull Class<T> aClass) {
    if (sibling == null) return null;
    for (PsiElement next = sibling.getNextSibling(); next != null; next = next.getNextSibling()) {
      if (aClass.isInstance(next)) return aClass.cast(next);
    }
    return null;
  }

  public static <T extends PsiElement> @Nullable T getPrevSiblingOfType(@Nullable PsiElement sibling, @NotNull Class<T> aClass) {
    if (sibling == null) return null;
    for (PsiElement prev = sibling.getPrevSibling(); prev != null; prev = prev.getPrevSibling()) {
      if (aClass.isInstance(prev)) return aClass.cast(prev);
    }
    return null;
  }

  public static @Nullable PsiElement nextLeaf(@NotNull PsiElement element) {
    PsiElement current = element;
    while (current.getNextSibling() == null) {
      current = current.getParent();
      if (current == null || current instanceof PsiFile) return null;
    }
    return firstLeaf(current.getNextSibling());
  }

  public static @Nullable PsiElement prevLeaf(@NotNull PsiElement element) {
    PsiElement current = element;
    while (current.getPrevSibling() == null) {
      current = current.getParent();
      if (current == null || current instanceof PsiFile) return null;
    }
    return lastLeaf(current.getPrevSibling());
  }

  /** The next leaf that is neither whitespace nor empty. */
  public static @Nullable PsiElement nextVisibleLeaf(@NotNull PsiElement element) {
    PsiElement leaf = nextLeaf(element);
    while (leaf != null && (leaf instanceof PsiWhiteSpace || leaf.getTextLength() == 0)) leaf = nextLeaf(leaf);
    return leaf;
  }

  public static @Nullable PsiElement prevVisibleLeaf(@NotNull PsiElement element) {
    PsiElement leaf = prevLeaf(element);
    while (leaf != null && (leaf instanceof PsiWhiteSpace || leaf.getTextLength() == 0)) leaf = prevLeaf(leaf);
    return leaf;
  }

  public static @NotNull PsiElement firstLeaf(@NotNull PsiElement element) {
    PsiElement current = element;
    while (current.getFirstChild() != null) current = current.getFirstChild();
    return current;
  }

  public static @NotNull PsiElement lastLeaf(@NotNull PsiElement element) {
    PsiElement current = element;
    while (current.getLastChild() != null) current = current.getLastChild();
    return current;
  }
}
