package com.intellij.psi.css;

import com.intellij.psi.css.impl.CssTermTypeImpl;
import org.jetbrains.annotations.NotNull;

/**
 * The type of a value term (length, angle, colour...). Types are compared by identity.
 */
public interface CssTermType {
  /**
   * Types are compared by identity, so use these constants; a new instance with the same name does
   * not equal them.
   */
  CssTermType UNKNOWN = new CssTermTypeImpl("unknown");
  /** A term whose type is only known once it is used, such as a var() reference. */
  CssTermType AS_NEEDED = new CssTermTypeImpl("as needed");

  @NotNull String getName();
}
