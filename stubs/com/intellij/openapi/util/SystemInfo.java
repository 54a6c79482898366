// Stand-in for the host platform: facts about the operating system the host runs on.
package com.intellij.openapi.util;

import java.util.Locale;

public final class SystemInfo {
  public static final boolean isWindows = System.getProperty("os.name").toLowerCase(Locale.ROOT).startsWith("windows");
  public static final boolean isMac = System.getProperty("os.name").toLowerCase(Locale.ROOT).startsWith("mac");
  /** File names differ by case on the disk: not on Windows and macOS by default. */
  public static final boolean isFileSystemCaseSensitive = !isWindows && !isMac;

  private SystemInfo() {
  }
}
