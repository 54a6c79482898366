// Stand-in for the host platform: reflection helpers.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

public final class ReflectionUtil {
  private ReflectionUtil() {
  }

  public static boolean isAssignable(@NotNull Class<?> ancestor, @NotNull Class<?> descendant) {
    return ancestor.isAssignableFrom(descendant);
  }
}
