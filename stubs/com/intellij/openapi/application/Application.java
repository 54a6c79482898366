// Stand-in for the host platform: the application, holder of application services.
package com.intellij.openapi.application;

import com.intellij.openapi.extensions.impl.PluginRegistry;
import org.jetbrains.annotations.NotNull;

public class Application {
  public <T> T getService(@NotNull Class<T> serviceClass) {
    return PluginRegistry.getApplicationService(serviceClass);
  }
}
