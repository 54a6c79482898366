package com.intellij.psi.css.impl;

import org.jetbrains.annotations.NotNull;

public final class CssEscapeUtil {
  private CssEscapeUtil() {
  }

  /**
   * Resolves CSS escapes: a backslash and 1 to 6 hex digits (and one whitespace after them) give
   * that code point, a backslash and a line break give nothing, a backslash and another character
   * give the character.
   */
  public static @NotNull String unescapeCssString(@NotNull String text) {
    // With no backslash there is nothing to resolve, and the same string is returned.
    if (text.indexOf('\\') < 0) {
      return text;
    }
    final StringBuilder result = new StringBuilder(text.length());
    int i = 0;
    while (i < text.length()) {
      final char c = text.charAt(i++);
      // A backslash at the very end is kept as text: "a\" stays "a\".
      if (c != '\\' || i == text.length()) {
        result.append(c);
        continue;
      }
      int end = i;
      // At most six hex digits are read: "\0000411" reads "000041" and gives "A1".
      while (end < text.length() && end - i < 6 && Character.digit(text.charAt(end), 16) >= 0) {
        end++;
      }
      if (end > i) {
        final int codePoint = Integer.parseInt(text.substring(i, end), 16);
        // Six hex digits fit an int, so parsing cannot overflow; zero and values above U+10FFFF,
        // e.g. "\110000", become U+FFFD.
        result.appendCodePoint(codePoint == 0 || codePoint > Character.MAX_CODE_POINT ? 0xFFFD : codePoint);
        // One whitespace after the digits ends the escape and is dropped: "\41 B" gives "AB".
        i = end < text.length() && Character.isWhitespace(text.charAt(end)) ? end + 1 : end;
      }
      else {
        final char escaped = text.charAt(i++);
        // Only a backslash before '\n' yields nothing; before any other character, '\r' included,
        // that character is kept.
        if (escaped != '\n') {
          result.append(escaped);
        }
      }
    }
    return result.toString();
  }

  /**
   * Escapes a name for use as a CSS identifier: characters other than letters, digits, '-', '_'
   * and non-ASCII ones get a backslash; a leading digit, or a digit after a leading '-', becomes a
   * hex escape followed by a space.
   */
  public static @NotNull String escapeSpecialCssChars(@NotNull String name) {
    final StringBuilder result = new StringBuilder(name.length());
    for (int i = 0; i < name.length(); i++) {
      final char c = name.charAt(i);
      // "1a" becomes "\31 a" and "-1a" becomes "-\31 a"; the space ends the hex escape.
      if (Character.isDigit(c) && (i == 0 || i == 1 && name.charAt(0) == '-')) {
        result.append('\\').append(Integer.toHexString(c)).append(' ');
      }
      else {
        // Non-ASCII characters pass through unescaped; "a.b" becomes "a\.b".
        if (c < 0x80 && !Character.isLetterOrDigit(c) && c != '-' && c != '_') result.append('\\');
        result.append(c);
      }
    }
    return result.toString();
  }
}
