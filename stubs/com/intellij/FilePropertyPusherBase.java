// Stand-in for the host platform: pushes a property onto a project's folders and files, registered at com.intellij.filePropertyPusher.
package com.intellij;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FilePropertyKey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FilePropertyPusherBase<T> {
  public abstract @NotNull FilePropertyKey<T> getFilePropertyKey();

  public abstract boolean pushDirectoriesOnly();

  public abstract @NotNull T getDefaultValue();

  /** The value set on the file or folder itself; for a null file, the project's own value. Null: inherit. */
  public abstract @Nullable T getImmediateValue(@NotNull Project project, @Nullable VirtualFile file);

  public abstract @Nullable T getImmediateValue(@NotNull Module module);

  public abstract boolean acceptsFile(@NotNull VirtualFile file, @NotNull Project project);

  public abstract boolean acceptsDirectory(@NotNull VirtualFile file, @NotNull Project project);

  /** Called by the host when the value pushed on the file or folder has changed. */
  public abstract void propertyChanged(@NotNull Project project, @NotNull VirtualFile fileOrDir, @NotNull T actualProperty);
}
