// Stand-in for the host platform: a template expression that calls a macro.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.Macro;
import org.jetbrains.annotations.NotNull;

public class MacroCallNode extends Expression {
  private final Macro myMacro;

  public MacroCallNode(@NotNull Macro macro) {
    myMacro = macro;
  }

  @Override
  public @NotNull String calculateResult() {
    return myMacro.calculateResult();
  }
}
