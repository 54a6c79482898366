// Stand-in for the host platform: cancellation checks of the current task; nothing is ever cancelled here.
package com.intellij.openapi.progress;

public final class ProgressIndicatorProvider {
  private ProgressIndicatorProvider() {
  }

  public static void checkCanceled() {
    ProgressManager.checkCanceled();
  }
}
