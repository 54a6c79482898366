// Stand-in for the host platform: annotations naming the kind of user-visible text a string is.
package com.intellij.openapi.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class NlsContexts {
  private NlsContexts() {
  }

  /** A parser error message. */
  @Retention(RetentionPolicy.CLASS)
  public @interface ParsingError {
  }
}
