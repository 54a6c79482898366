package com.intellij.css.util;

import org.jetbrains.annotations.NonNls;

import java.util.Set;

/**
 * Set.of sets are immutable, and contains matches exact case, so names must be looked up as
 * written here, in lower case.
 */
public final class CssConstants {
  /** Words that join media and supports conditions. */
  @NonNls public static final Set<String> CONDITION_KEYWORDS = Set.of("and", "or", "not", "only");

  /** Functions whose arguments are math expressions. */
  @NonNls public static final Set<String> MATH_FUNCTIONS =
    Set.of("calc", "min", "max", "clamp", "round", "mod", "rem", "sin", "cos", "tan", "asin", "acos", "atan", "atan2", "pow",
           "sqrt", "hypot", "log", "exp", "abs", "sign");

  /** Functions that produce a colour. */
  @NonNls public static final Set<String> COLOR_FUNCTIONS =
    Set.of("rgb", "rgba", "hsl", "hsla", "hwb", "lab", "lch", "oklab", "oklch", "color", "color-mix", "light-dark");

  private CssConstants() {
  }
}
