// Stand-in for the host platform: the name of a file-based index.
package com.intellij.util.indexing;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public final class ID<K, V> {
  private final String myName;

  private ID(@NotNull String name) {
    myName = name;
  }

  public static <K, V> @NotNull ID<K, V> create(@NonNls @NotNull String name) {
    return new ID<>(name);
  }

  public @NotNull String getName() {
    return myName;
  }

  @Override
  public String toString() {
    return myName;
  }
}
