// Stand-in for the host platform: checks of the thread's access to the model.
package com.intellij.util.concurrency;

public final class ThreadingAssertions {
  private ThreadingAssertions() {
  }

  /** The stand-in has no model lock: every thread may read, so there is nothing to report. */
  public static void softAssertReadAccess() {
  }
}
