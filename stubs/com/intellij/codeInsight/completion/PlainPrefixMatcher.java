// Stand-in for the host platform: lets through the names that start with the prefix, ignoring case.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.util.text.StringUtil;
import org.jetbrains.annotations.NotNull;

public class PlainPrefixMatcher extends PrefixMatcher {
  public PlainPrefixMatcher(@NotNull String prefix) {
    super(prefix);
  }

  @Override
  public boolean prefixMatches(@NotNull String name) {
    return StringUtil.startsWithIgnoreCase(name, myPrefix);
  }

  @Override
  public @NotNull PrefixMatcher cloneWithPrefix(@NotNull String prefix) {
    return new PlainPrefixMatcher(prefix);
  }
}
