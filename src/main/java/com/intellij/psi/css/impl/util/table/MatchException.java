package com.intellij.psi.css.impl.util.table;

/**
 * Thrown when a switch over an enum meets a constant it does not know.
 */
final class MatchException extends RuntimeException {
  MatchException(String message, Throwable cause) {
    super(message, cause);
  }
}
