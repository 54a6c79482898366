/*
 * Named term types that register themselves in a shared, concurrent registry when constructed, so
 * find can look a type up by its exact name.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssTermType;
import org.jetbrains.annotations.NotNull;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class CssTermTypeImpl implements CssTermType {
  private static final Map<String, CssTermType> ourTypes = new ConcurrentHashMap<>();

  private final String myName;

  public CssTermTypeImpl(@NotNull String name) {
    myName = name;
    // putIfAbsent keeps the first type built under a name, so a later duplicate is never
    // registered.
    ourTypes.putIfAbsent(name, this);
  }

  /** The type of that name, or UNKNOWN. */
  public static @NotNull CssTermType find(@NotNull String name) {
    // The known types register themselves when CssTermTypes is loaded.
    Objects.requireNonNull(CssTermTypes.ANGLE);
    // Unknown names fall back to UNKNOWN rather than null.
    return ourTypes.getOrDefault(name, UNKNOWN);
  }

  @Override
  public @NotNull String getName() {
    return myName;
  }

  @Override
  public String toString() {
    return myName;
  }
}
