package com.intellij.psi.css.descriptor.value;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How a value matched a value grammar: one node per descriptor tried, with the terms a leaf
 * matched and the results of a group's children.
 */
public class CssValueMatchData {
  @NotNull
  private final CssValueDescriptor myDescriptor;
  private final boolean myMatched;
  @NotNull
  private final List<CssValueMatchData> myChildren;
  /**
   * The only mutable state: filled after construction by addMatchedElement, in the order elements
   * are added.
   */
  private final List<PsiElement> myMatchedElements = new ArrayList<>();

  public CssValueMatchData(@NotNull CssValueDescriptor descriptor, boolean matched) {
    this(descriptor, matched, Collections.emptyList());
  }

  /** Null children (an alternative that could not be tried) are left out. */
  public CssValueMatchData(@NotNull CssValueDescriptor descriptor, boolean matched, @NotNull List<CssValueMatchData> children) {
    myDescriptor = descriptor;
    myMatched = matched;
    // Copied into an unmodifiable list without nulls, so later changes to the caller's list do not
    // show here.
    myChildren = children.stream().filter(Objects::nonNull).toList();
  }

  public static @NotNull CssValueMatchData fail(@NotNull CssValueDescriptor descriptor) {
    return new CssValueMatchData(descriptor, false);
  }

  public static @NotNull CssValueMatchData fail(@NotNull CssValueDescriptor descriptor, @NotNull List<CssValueMatchData> children) {
    return new CssValueMatchData(descriptor, false, children);
  }

  public static @NotNull CssValueMatchData success(@NotNull CssValueDescriptor descriptor) {
    return new CssValueMatchData(descriptor, true);
  }

  public static @NotNull CssValueMatchData success(@NotNull CssValueDescriptor descriptor, @NotNull List<CssValueMatchData> children) {
    return new CssValueMatchData(descriptor, true, children);
  }

  public boolean isMatched() {
    return myMatched;
  }

  public @NotNull CssValueDescriptor getDescriptor() {
    return myDescriptor;
  }

  public @NotNull List<CssValueMatchData> getChildren() {
    return myChildren;
  }

  public void addMatchedElement(@NotNull PsiElement element) {
    myMatchedElements.add(element);
  }

  /** The last element this node or, failing that, its children matched. */
  public @Nullable PsiElement getLastMatchedElement() {
    // This node's own elements win over its children's; children are searched from the last one
    // back.
    if (!myMatchedElements.isEmpty()) return myMatchedElements.get(myMatchedElements.size() - 1);
    for (int i = myChildren.size() - 1; i >= 0; i--) {
      PsiElement element = myChildren.get(i).getLastMatchedElement();
      if (element != null) return element;
    }
    return null;
  }

  /** The deepest node that did not match, following the first failed child at each level; null if this matched. */
  public @Nullable CssValueMatchData findDeepestNotMatchedData() {
    if (myMatched) return null;
    for (CssValueMatchData child : myChildren) {
      // Follows only the first failed child, not the deepest failure overall; a failed node with
      // no failed child is itself the answer.
      if (!child.isMatched()) return child.findDeepestNotMatchedData();
    }
    return this;
  }

  /** The descriptor of the deepest node that matched the element itself. */
  public @Nullable CssValueDescriptor findDeepestDescriptorForElement(@NotNull PsiElement element) {
    for (CssValueMatchData child : myChildren) {
      // Children are searched before this node, so a leaf that matched the element wins over a
      // group that also recorded it; among children the first in order wins.
      CssValueDescriptor result = child.findDeepestDescriptorForElement(element);
      if (result != null) return result;
    }
    return myMatchedElements.contains(element) ? myDescriptor : null;
  }
}
