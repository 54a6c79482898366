// Stand-in for the host platform: combinations of conditions.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

public final class Conditions {
  private Conditions() {
  }

  public static <T> @NotNull Condition<T> or(@NotNull Condition<? super T> c1, @NotNull Condition<? super T> c2) {
    return t -> c1.value(t) || c2.value(t);
  }
}
