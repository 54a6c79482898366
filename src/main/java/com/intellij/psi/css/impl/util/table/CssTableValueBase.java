/*
 * Generic node of a CSS value table: a leaf holds a value, and a node with children is a group
 * whose Type says how those children combine. Besides the value it keeps min and max counts, a
 * prefix with an immutability flag, and a values delimiter. toString renders the tree in bracketed
 * notation, one level of brackets per group.
 */
package com.intellij.psi.css.impl.util.table;

import com.google.common.base.Joiner;
import com.intellij.util.SmartList;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CssTableValueBase<V extends CssTableValue, T> implements CssTableValue<V, T> {
  private final List<V> myChildren = new SmartList<>();
  private final T myValue;
  /**
   * -1 means unset for both min and max.
   */
  private int myMinCount = -1;
  private int myMaxCount = -1;
  private String myPrefix;
  private String myValuesDelimiter = " ";
  private Type myType;
  private boolean hasImmutablePrefix = false;

  protected CssTableValueBase(@NotNull Type type) {
    this(null, type);
  }

  protected CssTableValueBase(@Nullable T value, @NotNull Type type) {
    myValue = value;
    myType = type;
  }

  protected CssTableValueBase(@Nullable T value) {
    this(value, Type.DEFAULT);
  }

  /**
   * Returns the child passed in, so a caller can create and attach a node in one expression.
   */
  public V addChild(@NotNull V child) {
    myChildren.add(child);
    return child;
  }

  /**
   * Removes the first element equal to child; an absent child leaves the list unchanged.
   */
  protected void removeChild(@NotNull V child) {
    myChildren.remove(child);
  }

  protected void removeAllChildren() {
    myChildren.clear();
  }

  public T getValue() {
    return myValue;
  }

  @Override
  @NotNull
  public Type getType() {
    return myType;
  }

  public void setType(@NotNull Type type) {
    this.myType = type;
  }

  public String getPrefix() {
    return myPrefix;
  }

  public void setPrefix(String prefix) {
    this.myPrefix = prefix;
  }

  public boolean hasImmutablePrefix() {
    return hasImmutablePrefix;
  }

  public void setHasImmutablePrefix(boolean hasImmutablePrefix) {
    this.hasImmutablePrefix = hasImmutablePrefix;
  }

  public String getValuesDelimiter() {
    return myValuesDelimiter;
  }

  public void setValuesDelimiter(String valuesDelimiter) {
    this.myValuesDelimiter = valuesDelimiter;
  }

  /**
   * Group status is derived from the children, so removing the last child turns a node back into a
   * leaf.
   */
  public boolean isGroup() {
    return !getChildren().isEmpty();
  }

  public int getMinCount() {
    return myMinCount;
  }

  public void setMinCount(int minCount) {
    this.myMinCount = minCount;
  }

  public int getMaxCount() {
    return myMaxCount;
  }

  public void setMaxCount(int maxCount) {
    this.myMaxCount = maxCount;
  }

  public List<V> getChildren() {
    return myChildren;
  }

  /**
   * Visits only this node; any descent into the children is left to the visitor.
   */
  public void accept(@NotNull CssTableValueVisitor visitor) {
    visitor.visit(this);
  }

  @Override
  public String toString() {
    if (!isGroup()) {
      return getValue().toString();
    } else {
      // The switch expression must cover each Type constant, so a new constant needs a separator
      // here; e.g. an OR group of a and b prints as [a | b].
      String separator = switch (myType) {
        case OR -> " | ";
        case ANY -> " || ";
        case FULL_ANY -> " && ";
        case DEFAULT -> " ";
      };
      return "[" + Joiner.on(separator).join(myChildren) + "]";
    }
  }
}
