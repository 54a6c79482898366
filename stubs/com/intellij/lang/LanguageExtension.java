// Stand-in for the host platform: extensions registered for a language (or one of its base languages).
package com.intellij.lang;

import com.intellij.openapi.extensions.impl.PluginRegistry;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LanguageExtension<T> {
  private final String myPointName;
  private final Map<Language, List<T>> myExplicitExtensions = new ConcurrentHashMap<>();

  public LanguageExtension(@NotNull String pointName) {
    myPointName = pointName;
  }

  /** Registers an extension in code, as a plug-in does whose parts plugin.xml does not name. */
  public void addExplicitExtension(@NotNull Language language, @NotNull T extension) {
    myExplicitExtensions.computeIfAbsent(language, key -> new CopyOnWriteArrayList<>()).add(extension);
  }

  @SuppressWarnings("unchecked")
  public @NotNull List<T> allForLanguage(@NotNull Language language) {
    List<T> result = new ArrayList<>();
    for (Language current = language; current != null; current = current.getBaseLanguage()) {
      result.addAll(myExplicitExtensions.getOrDefault(current, List.of()));
      for (PluginRegistry.Bean bean : PluginRegistry.getBeans(myPointName)) {
        if (current.getID().equals(bean.get("language"))) result.add((T)bean.getInstance());
      }
    }
    return result;
  }

  public @Nullable T forLanguage(@NotNull Language language) {
    List<T> all = allForLanguage(language);
    return all.isEmpty() ? null : all.get(0);
  }
}
