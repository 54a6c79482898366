// Stand-in for the host platform: collection helpers.
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;
import com.intellij.util.Function;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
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
    // A null element throws NullPointerException here through List.of, while the platform skips
    // nulls as not of the class.
    final List<V> result = filterIsInstance(List.of(array), aClass);
    return result.toArray((V[])Array.newInstance(aClass, result.size()));
  }

  public static <T, V> @NotNull List<V> map(@NotNull Collection<? extends T> collection, @NotNull Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>(collection.size());
    for (T t : collection) result.add(mapping.fun(t));
    return result;
  }

  /** The values, then the list's items. */
  @SafeVarargs
  public static <T> @NotNull List<T> prepend(@NotNull List<? extends T> list, T @NotNull ... values) {
    final List<T> result = new ArrayList<>(Arrays.asList(values));
    result.addAll(list);
    return result;
  }

  public static <T> @Nullable T find(@NotNull Iterable<? extends T> iterable, @NotNull Condition<? super T> condition) {
    for (T t : iterable) {
      if (condition.value(t)) return t;
    }
    return null;
  }

  public static <T> @Nullable T getFirstItem(@Nullable Collection<? extends T> items) {
    return getFirstItem(items, null);
  }

  public static <T> T getFirstItem(@Nullable Collection<? extends T> items, @Nullable T defaultResult) {
    return items == null || items.isEmpty() ? defaultResult : items.iterator().next();
  }

  public static <T> @Nullable T getLastItem(@Nullable List<? extends T> list) {
    return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
  }

  public static <T> int compareLexicographically(@NotNull List<? extends T> o1, @NotNull List<? extends T> o2, @NotNull Comparator<? super T> comparator) {
    for (int i = 0; i < Math.min(o1.size(), o2.size()); i++) {
      int result = comparator.compare(o1.get(i), o2.get(i));
      if (result != 0) return result;
    }
    return Integer.compare(o1.size(), o2.size());
  }

  public static <T> void addAllNotNull(@NotNull Collection<? super T> collection, @NotNull Collection<? extends T> elements) {
    for (T element : elements) {
      addIfNotNull(collection, element);
    }
  }

  /** A set of the element, or the empty set for null. */
  public static <T> @NotNull Set<T> createMaybeSingletonSet(@Nullable T element) {
    return element == null ? Collections.emptySet() : Collections.singleton(element);
  }

  public static <T> Object @NotNull [] map2Array(@NotNull Collection<? extends T> collection, @NotNull Function<? super T, ?> mapping) {
    return map(collection, mapping).toArray();
  }

  /** The first element of the class, or null. */
  public static <T, V extends T> @Nullable V findInstance(T @NotNull [] array, @NotNull Class<V> aClass) {
    for (T element : array) {
      if (aClass.isInstance(element)) return aClass.cast(element);
    }
    return null;
  }
}
