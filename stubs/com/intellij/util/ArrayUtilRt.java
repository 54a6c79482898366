// Stand-in for the host platform: array constants.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

import java.util.Collection;
import java.util.Objects;

public final class ArrayUtilRt {
  public static final String[] EMPTY_STRING_ARRAY = new String[0];
  public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

  private ArrayUtilRt() {
  }

  /** The index of the first element equal to {@code obj}, or -1. */
  public static <T> int find(T @NotNull [] src, T obj) {
    for (int i = 0; i < src.length; i++) {
      if (Objects.equals(src[i], obj)) return i;
    }
    return -1;
  }

  public static String @NotNull [] toStringArray(@NotNull Collection<String> collection) {
    return collection.toArray(EMPTY_STRING_ARRAY);
  }
}
