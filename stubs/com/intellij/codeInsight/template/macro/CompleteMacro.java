// Stand-in for the host platform: the macro that leaves its variable empty for code completion to fill.
package com.intellij.codeInsight.template.macro;

import com.intellij.codeInsight.template.Macro;
import org.jetbrains.annotations.NotNull;

public class CompleteMacro extends Macro {
  @Override
  public @NotNull String calculateResult() {
    return "";
  }
}
