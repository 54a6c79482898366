// Stand-in for the host platform: what fills a template variable.
package com.intellij.codeInsight.template;

import org.jetbrains.annotations.NotNull;

public abstract class Expression {
  /** The text the variable gets when the template starts. */
  public abstract @NotNull String calculateResult();
}
