// Stand-in for the host platform: helpers of the path reference providers.
package com.intellij.openapi.paths;

import org.jetbrains.annotations.NotNull;

public abstract class PathReferenceProviderBase {
  /** Where the path of the URL from the offset ends: at the first '?' or '#' on, or -1 when it runs to the end. */
  public static int getLastPosOfURL(int offset, @NotNull String url) {
    for (int i = offset; i < url.length(); i++) {
      final char c = url.charAt(i);
      if (c == '?' || c == '#') return i;
    }
    return -1;
  }
}
