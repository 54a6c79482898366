// Stand-in for the host platform: creates arrays of a given type.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface ArrayFactory<T> {
  T @NotNull [] create(int count);
}
