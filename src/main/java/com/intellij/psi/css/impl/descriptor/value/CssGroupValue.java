/*
 * Abstract base for group value descriptors, which hold a list of child descriptors, an optional
 * separator, a whitespace flag and a group type. The static create factory picks the concrete
 * subclass from the type. Children are then added one at a time through addChild, and
 * acceptChildren visits them in insertion order. Equality and hash depend on the type: ALL groups
 * compare their children as a sequence, and the other types compare them as a set.
 */
package com.intellij.psi.css.impl.descriptor.value;

import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueDescriptorVisitor;
import com.intellij.psi.css.impl.descriptor.CssCommonDescriptorData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CssGroupValue extends CssValueDescriptorBase {
  private final boolean myIgnoreWhitespaces;
  @Nullable
  private final CssValueDescriptor mySeparator;

  @NotNull
  private final Collection<CssValueDescriptor> myChildren = new ArrayList<>();

  @NotNull
  private final Type myType;

  protected CssGroupValue(@NotNull CssCommonDescriptorData commonDescriptorData,
                          @NotNull CssValueDescriptorData valueDescriptorData,
                          boolean ignoreWhitespaces,
                          @Nullable CssValueDescriptor valuesSeparator, @NotNull Type type) {
    super(commonDescriptorData, valueDescriptorData);
    myIgnoreWhitespaces = ignoreWhitespaces;
    mySeparator = valuesSeparator;
    myType = type;
  }

  @NotNull
  public Type getType() {
    return myType;
  }

  /**
   * Calls accept on each child in the order the children were added; an empty group visits
   * nothing.
   */
  public void acceptChildren(@NotNull CssValueDescriptorVisitor visitor) {
    for (CssValueDescriptor child : myChildren) {
      child.accept(visitor);
    }
  }

  @NotNull
  public Collection<CssValueDescriptor> getChildren() {
    return myChildren;
  }

  @Nullable
  public CssValueDescriptor getValuesSeparator() {
    return mySeparator;
  }

  public void addChild(@NotNull CssValueDescriptor valueDescriptor) {
    myChildren.add(valueDescriptor);
  }

  public boolean isWhitespacesShouldBeIgnored() {
    return myIgnoreWhitespaces;
  }

  @NotNull
  public static CssGroupValue create(@NotNull CssCommonDescriptorData commonDescriptorData,
                                     @NotNull CssValueDescriptorData valueDescriptorData,
                                     boolean ignoreWhitespaces,
                                     @Nullable CssValueDescriptor valuesSeparator,
                                     @NotNull Type type,
                                     @Nullable Boolean requiredNonEmpty) {
    // Every Type constant has a case, so the switch expression needs no default. Only ALL uses
    // requiredNonEmpty, and a null value there becomes false.
    return switch (type) {
      case OR -> new CssGroupOrValue(commonDescriptorData, valueDescriptorData, ignoreWhitespaces, valuesSeparator);
      case AND -> new CssGroupAndValue(commonDescriptorData, valueDescriptorData, ignoreWhitespaces, valuesSeparator);
      case ANY -> new CssGroupAnyValue(commonDescriptorData, valueDescriptorData, ignoreWhitespaces, valuesSeparator);
      case ALL -> new CssGroupAllValue(commonDescriptorData, valueDescriptorData, ignoreWhitespaces, valuesSeparator,
                                       requiredNonEmpty != null && requiredNonEmpty);
    };
  }

  public enum Type {
    OR, AND, ANY, ALL
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof CssGroupValue)) return false;
    if (!super.equals(o)) return false;

    CssGroupValue value = (CssGroupValue)o;

    if (myIgnoreWhitespaces != value.myIgnoreWhitespaces) return false;
    if (myType != value.myType) return false;

    // For ALL, the two lists must match element by element. For OR, AND and ANY, both sides are
    // copied into HashSets, so order and duplicates are ignored. For example, OR with children [a,
    // b] equals OR with [b, a, a], but ALL with [a, b] does not equal ALL with [b, a].
    if ((myType == Type.ALL ? !myChildren.equals(value.myChildren) : !new HashSet<CssValueDescriptor>(myChildren).equals(new HashSet<CssValueDescriptor>(value.myChildren)))) return false;

    // The separator is compared null-safely, so two null separators match.
    if (mySeparator != null ? !mySeparator.equals(value.mySeparator) : value.mySeparator != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each field is folded in with the usual multiply-by-31 step, and a null separator contributes
    // 0.
    result = 31 * result + (myIgnoreWhitespaces ? 1 : 0);
    result = 31 * result + (mySeparator != null ? mySeparator.hashCode() : 0);
    // children order only matters for ALL groups, matching equals()
    result = 31 * result + (myType == Type.ALL ? myChildren.hashCode() : new HashSet<CssValueDescriptor>(myChildren).hashCode());
    result = 31 * result + myType.hashCode();
    return result;
  }
}
