// Stand-in for the host platform: path checks that hold on any operating system.
package com.intellij.openapi.util.io;

import org.jetbrains.annotations.NotNull;

public final class OSAgnosticPathUtil {
  private OSAgnosticPathUtil() {
  }

  /** A drive letter, a colon and a slash, as "C:/x" or "C:\x". */
  public static boolean isAbsoluteDosPath(@NotNull String path) {
    return path.length() >= 3 && Character.isLetter(path.charAt(0)) && path.charAt(1) == ':' &&
           (path.charAt(2) == '/' || path.charAt(2) == '\\');
  }
}
