// Stand-in for the host platform: the platform core's messages.
package com.intellij.core;

import org.jetbrains.annotations.NotNull;

import java.text.MessageFormat;
import java.util.Map;

public final class CoreBundle {
  /**
   * Only this key exists here, unlike the platform's full core bundle.
   */
  private static final Map<String, String> MESSAGES = Map.of("parsing.error.end.of.line.expected", "End of line expected");

  private CoreBundle() {
  }

  public static @NotNull String message(@NotNull String key, Object @NotNull ... params) {
    return MessageFormat.format(MESSAGES.get(key), params);
  }
}
