// Stand-in for the host platform: the name of an extension point, whose extensions plugin.xml registers.
package com.intellij.openapi.extensions;

import com.intellij.openapi.extensions.impl.PluginRegistry;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class ExtensionPointName<T> {
  private final String myName;

  public ExtensionPointName(@NotNull String name) {
    myName = name;
  }

  public static <T> @NotNull ExtensionPointName<T> create(@NotNull String name) {
    return new ExtensionPointName<>(name);
  }

  public @NotNull String getName() {
    return myName;
  }

  public @NotNull List<T> getExtensionList() {
    return PluginRegistry.getExtensions(myName);
  }

  @SuppressWarnings("unchecked")
  public T @NotNull [] getExtensions() {
    return (T[])getExtensionList().toArray();
  }
}
