package com.intellij.psi.css;

import org.jetbrains.annotations.Nullable;

/**
 * A custom property holding a block, "--name: { declarations }".
 */
public interface CssCustomMixin extends CssNamedElement {
  /**
   * May be null, so check it before reading declarations.
   */
  @Nullable
  CssBlock getBlock();
}
