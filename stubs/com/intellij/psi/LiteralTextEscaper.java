// Stand-in for the host platform: maps an injection host's text to the injected text.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public abstract class LiteralTextEscaper<T extends PsiLanguageInjectionHost> {
  protected final T myHost;

  protected LiteralTextEscaper(@NotNull T host) {
    myHost = host;
  }

  /** An escaper for a host whose text is taken as it stands. */
  public static @NotNull <T extends PsiLanguageInjectionHost> LiteralTextEscaper<T> createSimple(@NotNull T host) {
    return new LiteralTextEscaper<>(host) {
    };
  }
}
