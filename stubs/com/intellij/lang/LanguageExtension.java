// Stand-in for the host platform: extensions registered for a language (or one of its base languages).
package com.intellij.lang;

import com.intellij.openapi.extensions.impl.PluginRegistry;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class LanguageExtension<T> {
  private final String myPointName;

  public LanguageExtension(@NotNull String pointName) {
    myPointName = pointName;
  }

  @SuppressWarnings("unchecked")
  public @NotNull List<T> allForLanguage(@NotNull Language language) {
    List<T> result = new ArrayList<>();
    for (Language current = language; current != null; current = current.getBaseLanguage()) {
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
