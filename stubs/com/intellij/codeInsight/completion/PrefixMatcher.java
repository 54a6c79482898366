// Stand-in for the host platform: decides which completion items the typed prefix lets through.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import org.jetbrains.annotations.NotNull;

public abstract class PrefixMatcher {
  protected final String myPrefix;

  protected PrefixMatcher(@NotNull String prefix) {
    myPrefix = prefix;
  }

  public @NotNull String getPrefix() {
    return myPrefix;
  }

  public abstract boolean prefixMatches(@NotNull String name);

  public boolean prefixMatches(@NotNull LookupElement element) {
    // Only the main lookup string is tried here; the platform tries each of the item's lookup
    // strings.
    return prefixMatches(element.getLookupString());
  }

  public abstract @NotNull PrefixMatcher cloneWithPrefix(@NotNull String prefix);
}
