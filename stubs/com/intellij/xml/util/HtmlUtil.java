// Stand-in for the host platform: HTML helpers.
package com.intellij.xml.util;

import org.jetbrains.annotations.NotNull;

public final class HtmlUtil {
  private HtmlUtil() {
  }

  /** A URL with a scheme of the web or protocol-relative: "http:", "https:", "//". */
  public static boolean hasHtmlPrefix(@NotNull String url) {
    return url.startsWith("http:") || url.startsWith("https:") || url.startsWith("//");
  }
}
