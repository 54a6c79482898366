// Stand-in for the host platform: the log, written through java.util.logging.
package com.intellij.openapi.diagnostic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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

  public void warn(@NotNull String message) {
    myLogger.warning(message);
  }

  public void error(@NotNull String message, @Nullable Throwable t) {
    myLogger.log(Level.SEVERE, message, t);
  }

  public void error(@NotNull String message, String @NotNull ... details) {
    myLogger.severe(message + (details.length > 0 ? " " + String.join(", ", details) : ""));
  }
}
