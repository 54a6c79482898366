package com.intellij.psi.css;

import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.css.descriptor.CssContextType;

import org.jetbrains.annotations.NotNull;

/**
 * An at-rule such as "@font-face {...}"; its name is the at-keyword.
 */
public interface CssAtRule extends CssElement {
  /**
   * Shared zero-length array to return when there are no at-rules, instead of allocating one.
   */
  CssAtRule[] EMPTY_ARRAY = new CssAtRule[0];

  @NotNull
  String getName();

  /**
   * The context whose descriptors apply inside the rule.
   */
  @NotNull
  CssContextType getType();

  /**
   * No NotNull annotation, so callers must allow a null presentation.
   */
  ItemPresentation getPresentation();
}
