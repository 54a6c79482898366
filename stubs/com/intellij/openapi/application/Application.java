// Stand-in for the host platform: the application, holder of application services.
package com.intellij.openapi.application;

import com.intellij.lang.DefaultASTFactory;
import com.intellij.lang.DefaultASTFactoryImpl;
import com.intellij.openapi.extensions.impl.PluginRegistry;
import org.jetbrains.annotations.NotNull;

import java.util.Map;

public class Application {
  /** The host's own services, which no plugin.xml registers. */
  private static final Map<Class<?>, Object> ourHostServices = Map.of(DefaultASTFactory.class, new DefaultASTFactoryImpl());

  public <T> T getService(@NotNull Class<T> serviceClass) {
    final T service = PluginRegistry.getApplicationService(serviceClass);
    return service != null ? service : serviceClass.cast(ourHostServices.get(serviceClass));
  }
}
