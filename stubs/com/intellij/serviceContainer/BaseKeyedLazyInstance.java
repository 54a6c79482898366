// Stand-in for the host platform: an extension bean that creates the class it names on first use.
package com.intellij.serviceContainer;

import com.intellij.openapi.extensions.impl.PluginRegistry;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseKeyedLazyInstance<T> {
  private T myInstance;

  protected abstract @Nullable String getImplementationClassName();

  @SuppressWarnings("unchecked")
  public synchronized @NotNull T getInstance() {
    if (myInstance == null) myInstance = (T)PluginRegistry.newInstance(getImplementationClassName());
    return myInstance;
  }
}
