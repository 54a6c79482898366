// Stand-in for the host platform: which product the host is, told by its platform prefix.
package com.intellij.util;

public final class PlatformUtils {
  private PlatformUtils() {
  }

  public static boolean isIdeaUltimate() {
    // An unset prefix gives false here, while the platform takes an unset prefix as idea and
    // answers true.
    return "idea".equals(System.getProperty("idea.platform.prefix"));
  }
}
