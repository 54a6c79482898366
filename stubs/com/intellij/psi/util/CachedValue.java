// Stand-in for the host platform: a value computed by its provider.
package com.intellij.psi.util;

public interface CachedValue<T> {
  T getValue();
}
