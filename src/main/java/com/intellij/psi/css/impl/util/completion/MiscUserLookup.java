/*
 * Holds the suffixes "s", "ms", "hz" and "khz" and tests membership after lowercasing the input,
 * so "MS" and "kHz" both match.
 */
package com.intellij.psi.css.impl.util.completion;

import com.intellij.openapi.util.text.StringUtil;

import java.util.Arrays;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public final class MiscUserLookup {
  @NonNls public static final String PREFERRED_MISC_SUFFIX = "s";
  @NonNls public static final String[] MISC_SUFFIXES = {
    PREFERRED_MISC_SUFFIX,
    "ms",
    "hz",
    "khz"
  };

  public static boolean isMiscSuffix(@NotNull String s) {
    return Arrays.asList(MISC_SUFFIXES).contains(StringUtil.toLowerCase(s));
  }
}
