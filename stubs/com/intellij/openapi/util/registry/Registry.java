// Stand-in for the host platform: the registry of advanced settings; a key is on when the system property of its name is "true".
package com.intellij.openapi.util.registry;

import org.jetbrains.annotations.NotNull;

public final class Registry {
  private Registry() {
  }

  public static boolean is(@NotNull String key) {
    // An unknown key gives false here; the platform throws.
    return Boolean.getBoolean(key);
  }
}
