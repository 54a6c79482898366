// Stand-in for the host platform: a map that makes the value of a missing key on first get.
package com.intellij.util.containers;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public final class FactoryMap {
  private FactoryMap() {
  }

  public static <K, V> @NotNull Map<K, V> create(@NotNull Function<? super K, ? extends V> computeValue) {
    return new HashMap<>() {
      @Override
      @SuppressWarnings("unchecked")
      public V get(Object key) {
        return computeIfAbsent((K)key, computeValue);
      }
    };
  }
}
