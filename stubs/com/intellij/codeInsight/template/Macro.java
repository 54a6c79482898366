// Stand-in for the host platform: a named computation a template variable can call.
package com.intellij.codeInsight.template;

import org.jetbrains.annotations.NotNull;

public abstract class Macro {
  public abstract @NotNull String calculateResult();
}
