package com.intellij.psi.css.impl.util.table;

import org.jetbrains.annotations.NotNull;

/**
 * A node of a property's value grammar as read from a property table: a value, or a group of
 * values combined as its type says.
 */
public interface CssTableValue<V extends CssTableValue, T> {
  /**
   * How a group's children combine: OR is "a | b", ANY is "a || b", FULL_ANY is "a && b",
   * DEFAULT is a plain sequence.
   */
  enum Type { OR, ANY, FULL_ANY, DEFAULT }

  /**
   * Never null; for a group it tells how the children combine.
   */
  @NotNull
  Type getType();
}
