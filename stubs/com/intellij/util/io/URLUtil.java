// Stand-in for the host platform: URL helpers.
package com.intellij.util.io;

import org.jetbrains.annotations.NotNull;

public final class URLUtil {
  private URLUtil() {
  }

  /** "data:" then the media type and ";base64" parameters, then a comma: a data URI. */
  public static boolean isDataUri(@NotNull String value) {
    final String text = value.trim();
    return text.regionMatches(true, 0, "data:", 0, 5) && text.indexOf(',') > 0;
  }
}
