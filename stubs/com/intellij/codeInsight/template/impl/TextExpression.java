// Stand-in for the host platform: a template expression with a fixed text.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Expression;
import org.jetbrains.annotations.NotNull;

public class TextExpression extends Expression {
  private final String myText;

  public TextExpression(@NotNull String text) {
    myText = text;
  }

  @Override
  public @NotNull String calculateResult() {
    return myText;
  }
}
