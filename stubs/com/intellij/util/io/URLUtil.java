// Stand-in for the host platform: URL helpers.
package com.intellij.util.io;

import org.jetbrains.annotations.NotNull;

import java.util.regex.Pattern;

public final class URLUtil {
  private URLUtil() {
  }

  /** "data:", the media type (group 1), parameters such as ";base64", a comma and the data. */
  public static final Pattern DATA_URI_PATTERN = Pattern.compile("data:([^,;]+/[^,;]+)?(;[^,]*)*,.*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  public static boolean isDataUri(@NotNull String value) {
    return DATA_URI_PATTERN.matcher(value.trim()).matches();
  }
}
