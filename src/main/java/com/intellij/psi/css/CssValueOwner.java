package com.intellij.psi.css;

import org.jetbrains.annotations.Nullable;

/**
 * An element with a value: a declaration, a media feature, a function.
 */
public interface CssValueOwner extends CssElement {
  @Nullable
  CssTermList getValue();
}
