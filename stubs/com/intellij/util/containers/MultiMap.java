// Stand-in for the host platform: a map from a key to a collection of values.
package com.intellij.util.containers;

import org.jetbrains.annotations.NotNull;

import java.util.*;

public class MultiMap<K, V> {
  /**
   * Keys keep the order they were first put, while the platform's MultiMap.create has no set key
   * order.
   */
  private final Map<K, Collection<V>> myMap = new LinkedHashMap<>();

  public static <K, V> @NotNull MultiMap<K, V> create() {
    return new MultiMap<>();
  }

  public void putValue(K key, V value) {
    myMap.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
  }

  public void putAllValues(@NotNull Map<? extends K, ? extends V> map) {
    map.forEach(this::putValue);
  }

  public @NotNull Collection<V> get(K key) {
    return myMap.getOrDefault(key, Collections.emptyList());
  }

  public @NotNull Set<K> keySet() {
    return myMap.keySet();
  }

  public @NotNull Set<Map.Entry<K, Collection<V>>> entrySet() {
    return myMap.entrySet();
  }

  /** Every value of every key, in the order the keys were first put. */
  public @NotNull Collection<V> values() {
    final List<V> result = new ArrayList<>();
    myMap.values().forEach(result::addAll);
    return result;
  }
}
