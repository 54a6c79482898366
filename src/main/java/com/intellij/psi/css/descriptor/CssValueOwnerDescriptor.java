package com.intellij.psi.css.descriptor;

import com.intellij.psi.css.descriptor.value.CssValueDescriptor;

import org.jetbrains.annotations.NotNull;

/**
 * A descriptor whose values follow a value grammar.
 */
public interface CssValueOwnerDescriptor extends CssElementDescriptor {
  /**
   * The root of the grammar that this element's values must match.
   */
  @NotNull
  CssValueDescriptor getValueDescriptor();
}
