// Stand-in for the host platform: a function that never answers null.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface NotNullFunction<Param, Result> {
  @NotNull Result fun(Param param);
}
