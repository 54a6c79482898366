// Stand-in for the host platform: a typed key for user data kept on elements.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Key<T> {
  private final String myName;

  public Key(@NonNls @NotNull String name) {
    myName = name;
  }

  /** The holder's value of this key, or the default when it has none or there is no holder. */
  public T get(@Nullable UserDataHolder holder, T defaultValue) {
    final T value = holder == null ? null : holder.getUserData(this);
    return value == null ? defaultValue : value;
  }

  public static <T> @NotNull Key<T> create(@NonNls @NotNull String name) {
    return new Key<>(name);
  }

  @Override
  public String toString() {
    return myName;
  }
}
