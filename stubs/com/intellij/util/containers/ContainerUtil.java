// Stand-in for the host platform: collection helpers.
package com.intellij.util.containers;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ContainerUtil {
  private ContainerUtil() {
  }

  @SafeVarargs
  public static <T> void addAll(@NotNull Collection<? super T> collection, T @NotNull ... elements) {
    Collections.addAll(collection, elements);
  }

  public static <T> void addAll(@NotNull Collection<? super T> collection, @NotNull Iterable<? extends T> elements) {
    for (T element : elements) {
      collection.add(element);
    }
  }

  public static <T> void addIfNotNull(@NotNull Collection<? super T> collection, @Nullable T element) {
    if (element != null) {
      collection.add(element);
    }
  }

  @SafeVarargs
  public static <T> @NotNull Set<T> newHashSet(T @NotNull ... elements) {
    final Set<T> result = new HashSet<>();
    Collections.addAll(result, elements);
    return result;
  }

  public static <T> @NotNull List<T> emptyList() {
    return Collections.emptyList();
  }

  public static <T> @NotNull List<T> filterIsInstance(@NotNull Collection<?> collection, @NotNull Class<? extends T> aClass) {
    final List<T> result = new ArrayList<>();
    for (Object element : collection) {
      if (aClass.isInstance(element)) {
        result.add(aClass.cast(element));
      }
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  public static <T, V> V @NotNull [] findAllAsArray(T @NotNull [] array, @NotNull Class<V> aClass) {
    final List<V> result = filterIsInstance(List.of(array), aClass);
    return result.toArray((V[])Array.newInstance(aClass, result.size()));
  }
}
