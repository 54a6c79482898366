// Stand-in for the host platform: array helpers.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

public final class ArrayUtil {
  private ArrayUtil() {
  }

  @SafeVarargs
  public static <T> boolean contains(@Nullable T element, T @NotNull ... array) {
    for (T item : array) {
      if (Objects.equals(item, element)) return true;
    }
    return false;
  }

  public static <T> @Nullable T getFirstElement(T @Nullable [] array) {
    return array == null || array.length == 0 ? null : array[0];
  }

  public static <T> @Nullable T getLastElement(T @Nullable [] array) {
    return array == null || array.length == 0 ? null : array[array.length - 1];
  }

  public static boolean isEmpty(Object @Nullable [] array) {
    return array == null || array.length == 0;
  }

  public static String @NotNull [] newStringArray(int count) {
    return count == 0 ? ArrayUtilRt.EMPTY_STRING_ARRAY : new String[count];
  }

  public static Object @NotNull [] toObjectArray(@NotNull java.util.Collection<?> collection) {
    return collection.toArray();
  }
}
