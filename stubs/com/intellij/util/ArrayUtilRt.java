// Stand-in for the host platform: array constants.
package com.intellij.util;

public final class ArrayUtilRt {
  public static final String[] EMPTY_STRING_ARRAY = new String[0];
  public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

  private ArrayUtilRt() {
  }
}
