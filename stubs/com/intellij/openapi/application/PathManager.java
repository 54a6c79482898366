// Stand-in for the host platform: where the host is installed.
package com.intellij.openapi.application;

import org.jetbrains.annotations.NotNull;

public final class PathManager {
  /** The home folder: the "host.home.path" system property, else the working folder. */
  public static @NotNull String getHomePath() {
    return System.getProperty("host.home.path", System.getProperty("user.dir"));
  }
}
