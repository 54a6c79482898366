// Stand-in for the host platform: counts the changes made to PSI trees, as cached values depend on.
package com.intellij.psi.util;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTracker;
import org.jetbrains.annotations.NotNull;

import java.util.concurrent.atomic.AtomicLong;

public interface PsiModificationTracker extends ModificationTracker {
  /** A dependency of cached values: any PSI change. */
  Key<?> MODIFICATION_COUNT = Key.create("MODIFICATION_COUNT");

  /** Every tree edit counts, whatever the project. */
  static @NotNull PsiModificationTracker getInstance(@NotNull Project project) {
    return Counter.COUNT::get;
  }

  /** Counts the changes in files of the languages the condition accepts; here every change counts. */
  default @NotNull ModificationTracker forLanguages(@NotNull Condition<? super Language> condition) {
    return this;
  }

  final class Counter {
    private static final AtomicLong COUNT = new AtomicLong();

    private Counter() {
    }

    /** Called by the syntax tree on each change. */
    public static void incCounter() {
      COUNT.incrementAndGet();
    }
  }
}
