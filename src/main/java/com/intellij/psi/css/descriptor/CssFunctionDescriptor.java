package com.intellij.psi.css.descriptor;

import com.intellij.psi.css.CssTermType;

import org.jetbrains.annotations.NotNull;

/**
 * A function descriptor with a value grammar and a result type.
 */
public interface CssFunctionDescriptor extends CssValueOwnerDescriptor {
  /** The type of the function's result. */
  @NotNull
  CssTermType getType();
}
