package com.intellij.psi.css.descriptor.value;

import com.intellij.psi.css.descriptor.CssElementDescriptor;

import org.jetbrains.annotations.Nullable;

/**
 * One node of a value grammar: a leaf (a length, a keyword, a function...) or a group of nodes,
 * with how often it may occur.
 */
public interface CssValueDescriptor extends CssElementDescriptor {
  void accept(CssValueDescriptorVisitor visitor);

  @Nullable
  CssValueDescriptor getParent();

  /**
   * Read with getMaxOccur: min 0 makes the node optional, min 1 with max -1 means one or more.
   */
  int getMinOccur();

  /** -1 for no upper bound. */
  int getMaxOccur();

  /** Whether repeated occurrences are separated by commas. */
  boolean isCommaSeparated();

  /** A value that must not match here, though the descriptor itself does. */
  @Nullable
  CssValueDescriptor getExclusion();

  @Nullable
  CssVersion getObsoleteVersion();

  @Nullable
  String getObsoleteTooltip();

  boolean isShowInCompletion();
}
