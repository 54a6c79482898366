// Stand-in for the host platform: a reference to a string read from stub storage.
package com.intellij.util.io;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StringRef {
  private final String myString;

  private StringRef(@NotNull String string) {
    myString = string;
  }

  @Contract("null -> null; !null -> !null")
  public static StringRef fromString(@Nullable String string) {
    return string == null ? null : new StringRef(string);
  }

  public static @Nullable String toString(@Nullable StringRef ref) {
    return ref == null ? null : ref.myString;
  }

  public @NotNull String getString() {
    return myString;
  }

  @Override
  public String toString() {
    return myString;
  }
}
