// Stand-in for the host platform: string helpers.
package com.intellij.openapi.util.text;

import com.intellij.util.Function;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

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
    // This stub escapes only backslash, line feed, tab and carriage return, while the platform's
    // version also escapes double quotes and other control characters.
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

  public static @NotNull String toUpperCase(@NotNull String s) {
    return s.toUpperCase();
  }

  public static @NotNull String trimEnd(@NotNull String s, @NotNull String suffix) {
    return s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s;
  }

  public static @NotNull String wrapWithDoubleQuote(@NotNull String s) {
    return "\"" + s + "\"";
  }

  public static @NotNull String escapeXmlEntities(@NotNull String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  /** The non-empty parts of the text between separators. */
  public static @NotNull java.util.List<String> split(@NotNull String s, @NotNull String separator) {
    java.util.List<String> result = new java.util.ArrayList<>();
    for (String part : s.split(java.util.regex.Pattern.quote(separator))) {
      if (!part.isEmpty()) result.add(part);
    }
    return result;
  }

  private static boolean isQuote(char c) {
    return c == '\'' || c == '"';
  }

  public static boolean startsWith(@NotNull CharSequence text, @NotNull CharSequence prefix) {
    return text.toString().startsWith(prefix.toString());
  }

  public static boolean startsWithChar(@Nullable CharSequence s, char prefix) {
    return s != null && s.length() != 0 && s.charAt(0) == prefix;
  }

  public static @NotNull String trimStart(@NotNull String s, @NotNull String prefix) {
    return s.startsWith(prefix) ? s.substring(prefix.length()) : s;
  }

  public static @NotNull String notNullize(@Nullable String s) {
    return notNullize(s, "");
  }

  public static @NotNull String notNullize(@Nullable String s, @NotNull String defaultValue) {
    return s == null ? defaultValue : s;
  }

  public static boolean isNotEmpty(@Nullable String s) {
    return !isEmpty(s);
  }

  public static boolean isEmptyOrSpaces(@Nullable String s) {
    return s == null || s.isBlank();
  }

  public static @NotNull String repeatSymbol(char c, int count) {
    return String.valueOf(c).repeat(count);
  }

  public static @NotNull String replace(@NotNull String text, @NotNull String oldS, @NotNull String newS) {
    return text.replace(oldS, newS);
  }

  /** Whether the text is wrapped in a pair of the same quote character. */
  public static boolean isQuotedString(@NotNull String s) {
    return s.length() > 1 && isQuote(s.charAt(0)) && s.charAt(0) == s.charAt(s.length() - 1);
  }

  /** The text without its surrounding pair of quotes, if it has one. */
  /** Replaces the five predefined XML entities with their characters; "&amp;" last, so "&amp;lt;" gives "&lt;". */
  /** A space, tab, line feed or carriage return. */
  public static boolean isWhiteSpace(char c) {
    return c == ' ' || c == '\t' || c == '\n' || c == '\r';
  }

  public static @NotNull String unescapeXmlEntities(@NotNull String text) {
    return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
  }

  public static @NotNull String unquoteString(@NotNull String s) {
    return isQuotedString(s) ? s.substring(1, s.length() - 1) : s;
  }

  public static int countChars(@NotNull CharSequence text, char c, int start, int end) {
    int count = 0;
    for (int i = start; i < end && i < text.length(); i++) {
      if (text.charAt(i) == c) count++;
    }
    return count;
  }

  public static @NotNull String join(@NotNull Collection<String> strings, @NotNull String separator) {
    return String.join(separator, strings);
  }

  public static <T> @NotNull String join(T @NotNull [] items, @NotNull Function<? super T, String> f, @NotNull String separator) {
    final StringBuilder result = new StringBuilder();
    for (T item : items) {
      if (result.length() > 0) result.append(separator);
      result.append(f.fun(item));
    }
    return result.toString();
  }

  /** The index of {@code what} in {@code where} at or after {@code fromIndex}, ignoring case; -1 when absent. */
  public static int indexOfIgnoreCase(@NotNull CharSequence where, @NotNull String what, int fromIndex) {
    for (int i = Math.max(fromIndex, 0); i + what.length() <= where.length(); i++) {
      if (where.toString().regionMatches(true, i, what, 0, what.length())) return i;
    }
    return -1;
  }

  /** The pieces of the text between the delimiter characters, none empty. */
  public static @NotNull Iterable<String> tokenize(@NotNull String text, @NotNull String delimiters) {
    final List<String> tokens = new ArrayList<>();
    final StringTokenizer tokenizer = new StringTokenizer(text, delimiters);
    while (tokenizer.hasMoreTokens()) tokens.add(tokenizer.nextToken());
    return tokens;
  }

  public static boolean containsIgnoreCase(@NotNull String where, @NotNull String what) {
    return where.toLowerCase(Locale.ROOT).contains(what.toLowerCase(Locale.ROOT));
  }
}
