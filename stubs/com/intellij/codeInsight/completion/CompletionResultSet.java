// Stand-in for the host platform: takes the items a contributor offers and passes on those its prefix matcher lets through.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import org.jetbrains.annotations.NotNull;

import java.util.function.BiConsumer;

public class CompletionResultSet {
  private final PrefixMatcher myPrefixMatcher;
  private final BiConsumer<? super LookupElement, ? super PrefixMatcher> myConsumer;

  /** The consumer gets each accepted item with the matcher whose prefix the item replaces on insertion. */
  public CompletionResultSet(@NotNull PrefixMatcher prefixMatcher, @NotNull BiConsumer<? super LookupElement, ? super PrefixMatcher> consumer) {
    myPrefixMatcher = prefixMatcher;
    myConsumer = consumer;
  }

  public void addElement(@NotNull LookupElement element) {
    if (myPrefixMatcher.prefixMatches(element)) myConsumer.accept(element, myPrefixMatcher);
  }

  public void addAllElements(@NotNull Iterable<? extends LookupElement> elements) {
    elements.forEach(this::addElement);
  }

  public @NotNull PrefixMatcher getPrefixMatcher() {
    return myPrefixMatcher;
  }

  public @NotNull CompletionResultSet withPrefixMatcher(@NotNull PrefixMatcher matcher) {
    return new CompletionResultSet(matcher, myConsumer);
  }
}
