// Stand-in for the host platform: a mutable holder of one value.
package com.intellij.openapi.util;

import org.jetbrains.annotations.Nullable;

public class Ref<T> {
  private T myValue;

  public Ref() {
  }

  public Ref(@Nullable T value) {
    myValue = value;
  }

  public static <T> Ref<T> create() {
    return new Ref<>();
  }

  public static <T> Ref<T> create(@Nullable T value) {
    return new Ref<>(value);
  }

  public T get() {
    return myValue;
  }

  public void set(@Nullable T value) {
    myValue = value;
  }

  public boolean isNull() {
    return myValue == null;
  }
}
