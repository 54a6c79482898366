// Stand-in for the host platform: a TODO pattern, a regular expression searched in comments.
package com.intellij.psi.search;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.regex.Pattern;

public class IndexPattern {
  /** The IDE's default TODO patterns. */
  private static final List<IndexPattern> DEFAULT_PATTERNS = List.of(new IndexPattern("\\btodo\\b.*", false), new IndexPattern("\\bfixme\\b.*", false));

  private final String myPatternString;
  private final Pattern myPattern;

  public IndexPattern(@NotNull String patternString, boolean caseSensitive) {
    myPatternString = patternString;
    myPattern = Pattern.compile(patternString, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE);
  }

  public static @NotNull List<IndexPattern> getDefaultPatterns() {
    return DEFAULT_PATTERNS;
  }

  public @NotNull String getPatternString() {
    return myPatternString;
  }

  public @NotNull Pattern getPattern() {
    return myPattern;
  }
}
