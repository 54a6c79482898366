// Stand-in for the host platform: how severe an annotation is, by name.
package com.intellij.lang.annotation;

import org.jetbrains.annotations.NotNull;

/**
 * Only INFORMATION here; the platform class also has WARNING, ERROR and more, each with a rank.
 */
public final class HighlightSeverity {
  public static final HighlightSeverity INFORMATION = new HighlightSeverity("INFORMATION");

  private final String myName;

  private HighlightSeverity(@NotNull String name) {
    myName = name;
  }

  @Override
  public String toString() {
    return myName;
  }
}
