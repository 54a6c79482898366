// Stand-in for the host platform: the log, written through java.util.logging.
package com.intellij.openapi.diagnostic;

import org.jetbrains.annotations.NotNull;

import java.util.logging.Level;

public class Logger {
  private final java.util.logging.Logger myLogger;

  private Logger(@NotNull String category) {
    myLogger = java.util.logging.Logger.getLogger(category);
  }

  public static @NotNull Logger getInstance(@NotNull Class<?> aClass) {
    return new Logger("#" + aClass.getName());
  }

  public boolean isDebugEnabled() {
    return myLogger.isLoggable(Level.FINE);
  }

  public void debug(@NotNull String message) {
    myLogger.fine(message);
  }

  public void info(@NotNull String message) {
    myLogger.info(message);
  }
}
