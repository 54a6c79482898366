// Stand-in for the host platform: whether a completion item may be shown in the interactive popup.
package com.intellij.codeInsight.lookup;

import com.intellij.openapi.util.Key;

public enum LookupElementInteractivity {
  NEVER;

  public static final Key<LookupElementInteractivity> KEY = Key.create("LookupElementInteractivity");
}
