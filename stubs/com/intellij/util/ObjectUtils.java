// Stand-in for the host platform: object helpers.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ObjectUtils {
  private ObjectUtils() {
  }

  /** The first value that is not null. */
  public static <T> T coalesce(@Nullable T first, @Nullable T second) {
    return first != null ? first : second;
  }

  public static <T> @Nullable T tryCast(@Nullable Object obj, @NotNull Class<T> clazz) {
    return clazz.isInstance(obj) ? clazz.cast(obj) : null;
  }

  public static <T> @NotNull T notNull(@Nullable T value, @NotNull T defaultValue) {
    return value == null ? defaultValue : value;
  }

  public static <T> @Nullable T chooseNotNull(@Nullable T first, @Nullable T second) {
    return first != null ? first : second;
  }
}
