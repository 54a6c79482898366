// Stand-in for the host platform: opens projects on folders and closes them.
package com.intellij.openapi.project;

import com.intellij.openapi.extensions.impl.PluginRegistry;
import com.intellij.openapi.roots.impl.PushedFilePropertiesUpdater;
import com.intellij.openapi.startup.ProjectActivity;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.jetbrains.annotations.NotNull;

import java.nio.file.Path;

public class ProjectManager {
  private static final ProjectManager ourInstance = new ProjectManager();

  public static @NotNull ProjectManager getInstance() {
    return ourInstance;
  }

  /**
   * Opens the project on the folder: its services come on first use with their saved state, the registered
   * file properties are pushed down its folders, and the project activities plugin.xml registers run before
   * this returns.
   */
  public @NotNull Project loadAndOpenProject(@NotNull String path) throws InterruptedException {
    final Project project = new Project(Path.of(path));
    PushedFilePropertiesUpdater.getInstance(project).pushAll();
    for (ProjectActivity activity : PluginRegistry.<ProjectActivity>getExtensions("com.intellij.postStartupActivity")) {
      BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> activity.execute(project, continuation));
    }
    return project;
  }

  /** Saves the state of the project's services, then cancels its coroutines. */
  public boolean closeAndDispose(@NotNull Project project) {
    ProjectStateStore.saveStates(project);
    project.dispose();
    return true;
  }
}
