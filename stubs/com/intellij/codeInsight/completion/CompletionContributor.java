// Stand-in for the host platform: a language's completion contributor, asked for the items at each completion.
package com.intellij.codeInsight.completion;

import org.jetbrains.annotations.NotNull;

public abstract class CompletionContributor {
  public abstract void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result);
}
