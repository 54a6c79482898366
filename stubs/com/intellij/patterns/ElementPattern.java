// Stand-in for the host platform: a condition on an object, as reference providers are registered with.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.Nullable;

public interface ElementPattern<T> {
  boolean accepts(@Nullable Object o, ProcessingContext context);
}
