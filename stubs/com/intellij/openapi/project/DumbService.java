// Stand-in for the host platform: tells whether indexes are being built; here they are built before they are read.
package com.intellij.openapi.project;

import org.jetbrains.annotations.NotNull;

public final class DumbService {
  private DumbService() {
  }

  public static boolean isDumb(@NotNull Project project) {
    return false;
  }
}
