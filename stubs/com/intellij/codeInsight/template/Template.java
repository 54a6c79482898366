// Stand-in for the host platform: a live template: text with $NAME$ variables and an $END$ caret mark.
package com.intellij.codeInsight.template;

import org.jetbrains.annotations.NotNull;

import java.util.LinkedHashMap;
import java.util.Map;

public class Template {
  private final String myString;
  private final Map<String, Expression> myVariables = new LinkedHashMap<>();

  Template(@NotNull String string) {
    myString = string;
  }

  /**
   * The stop flag is ignored; the platform's template stops at such variables.
   */
  public void addVariable(@NotNull String name, @NotNull Expression expression, boolean isAlwaysStopAt) {
    myVariables.put(name, expression);
  }

  /** The stand-in has no code formatter, so the template text is inserted as written. */
  public void setToReformat(boolean toReformat) {
  }

  @NotNull String getString() {
    return myString;
  }

  @NotNull Map<String, Expression> getVariables() {
    return myVariables;
  }
}
