// Stand-in for the host platform: string helpers.
package com.intellij.openapi.util.text;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StringUtil {
  @Contract(pure = true)
  public static @NotNull String toLowerCase(@NotNull String s) {
    return s.toLowerCase();
  }

  @Contract(pure = true)
  public static boolean startsWithIgnoreCase(@NotNull String s, @NotNull String prefix) {
    return s.regionMatches(true, 0, prefix, 0, prefix.length());
  }

  @Contract(pure = true)
  public static int parseInt(@Nullable String s, int defaultValue) {
    try {
      return s == null ? defaultValue : Integer.parseInt(s);
    }
    catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  @Contract(pure = true)
  public static @NotNull String escapeStringCharacters(@NotNull String s) {
    return s.replace("\\", "\\\\").replace("\n", "\\n").replace("\t", "\\t").replace("\r", "\\r");
  }

  @Contract("null -> true")
  public static boolean isEmpty(@Nullable String s) {
    return s == null || s.isEmpty();
  }

  /** Drops one leading and one trailing quote character ({@code '} or {@code "}), each if present. */
  public static @NotNull String stripQuotesAroundValue(@NotNull String text) {
    if (!text.isEmpty() && isQuote(text.charAt(0))) text = text.substring(1);
    if (!text.isEmpty() && isQuote(text.charAt(text.length() - 1))) text = text.substring(0, text.length() - 1);
    return text;
  }

  private static boolean isQuote(char c) {
    return c == '\'' || c == '"';
  }
}
