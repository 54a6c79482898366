// Stand-in for the host platform: computes a value together with what it depends on.
package com.intellij.psi.util;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface CachedValueProvider<T> {
  @Nullable Result<T> compute();

  final class Result<T> {
    private final T myValue;

    private Result(T value) {
      myValue = value;
    }

    public static <T> Result<T> create(T value, Object... dependencies) {
      // Dependencies are dropped here.
      return new Result<>(value);
    }

    public T getValue() {
      return myValue;
    }
  }
}
