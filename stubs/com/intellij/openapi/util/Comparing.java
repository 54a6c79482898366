// Stand-in for the host platform: null-safe comparisons.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Comparator;
import java.util.Objects;

public final class Comparing {
  private Comparing() {
  }

  public static <T> boolean equal(@Nullable T o1, @Nullable T o2) {
    return Objects.equals(o1, o2);
  }

  public static boolean strEqual(@Nullable String s1, @Nullable String s2, boolean caseSensitive) {
    // Null and empty differ here, unlike the platform's strEqual.
    if (s1 == null || s2 == null) {
      return s1 == s2;
    }
    return caseSensitive ? s1.equals(s2) : s1.equalsIgnoreCase(s2);
  }

  /** Nulls first. */
  public static <T extends Comparable<? super T>> int compare(@Nullable T o1, @Nullable T o2) {
    return compare(o1, o2, Comparator.naturalOrder());
  }

  /** Nulls first. */
  public static <T> int compare(@Nullable T o1, @Nullable T o2, @NotNull Comparator<? super T> comparator) {
    if (o1 == o2) return 0;
    if (o1 == null) return -1;
    if (o2 == null) return 1;
    return comparator.compare(o1, o2);
  }
}
