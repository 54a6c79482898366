// Stand-in for the host platform: a reference that says what to report when it does not resolve.
package com.intellij.codeInsight.daemon;

import org.jetbrains.annotations.NotNull;

public interface EmptyResolveMessageProvider {
  /** The message, a pattern whose {0} is the reference's text. */
  @NotNull String getUnresolvedMessagePattern();
}
