// Stand-in for the host platform: a project opened on a folder, holder of project services.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.extensions.impl.PluginRegistry;
import com.intellij.openapi.util.UserDataHolderBase;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.SupervisorKt;
import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Project extends UserDataHolderBase implements ComponentManager {
  private final Path myBasePath;
  private final CoroutineScope myCoroutineScope =
    CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getDefault()));
  private final Map<Class<?>, Object> myServices = new LinkedHashMap<>();

  public Project(@NotNull Path basePath) {
    myBasePath = basePath.toAbsolutePath().normalize();
  }

  public @NotNull String getName() {
    return String.valueOf(myBasePath.getFileName());
  }

  /** The project folder, system-independent ('/'-separated). */
  public @NotNull String getBasePath() {
    return myBasePath.toString().replace(File.separatorChar, '/');
  }

  /**
   * The project service plugin.xml registers for the class, created on first use; a concrete class
   * registered nowhere is a light service, created as well. Null for an unregistered interface.
   */
  @SuppressWarnings("unchecked")
  public synchronized <T> T getService(@NotNull Class<T> serviceClass) {
    Object service = myServices.get(serviceClass);
    if (service == null) {
      final String implementation = PluginRegistry.getProjectServiceImplementation(serviceClass);
      if (implementation == null && (serviceClass.isInterface() || Modifier.isAbstract(serviceClass.getModifiers()))) return null;
      try {
        service = createService(implementation == null ? serviceClass : Class.forName(implementation));
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Cannot create " + serviceClass.getName(), e);
      }
      myServices.put(serviceClass, service);
      ProjectStateStore.loadState(this, service);
    }
    return (T)service;
  }

  /** Constructor parameters a service may take: the project and a coroutine scope of its own. */
  private @NotNull Object createService(@NotNull Class<?> implementation) throws ReflectiveOperationException {
    for (Constructor<?> constructor : implementation.getDeclaredConstructors()) {
      final List<Object> arguments = new ArrayList<>();
      for (Class<?> type : constructor.getParameterTypes()) {
        if (type == Project.class) arguments.add(this);
        else if (type == CoroutineScope.class) arguments.add(childScope());
      }
      if (arguments.size() != constructor.getParameterCount()) continue;
      constructor.setAccessible(true);
      return constructor.newInstance(arguments.toArray());
    }
    throw new IllegalStateException("No service constructor in " + implementation.getName());
  }

  private @NotNull CoroutineScope childScope() {
    return CoroutineScopeKt.CoroutineScope(
      myCoroutineScope.getCoroutineContext().plus(SupervisorKt.SupervisorJob(JobKt.getJob(myCoroutineScope.getCoroutineContext()))));
  }

  synchronized @NotNull List<Object> getCreatedServices() {
    return new ArrayList<>(myServices.values());
  }

  /** Cancels the coroutines of the project and its services. */
  void dispose() {
    CoroutineScopeKt.cancel(myCoroutineScope, null);
  }
}
