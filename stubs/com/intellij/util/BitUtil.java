// Stand-in for the host platform: bit mask helpers.
package com.intellij.util;

public final class BitUtil {
  public static boolean isSet(int flags, int mask) {
    return (flags & mask) == mask;
  }
}
