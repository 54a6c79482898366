// Stand-in for the host platform: pushes the registered file properties down the project's folders, and onto files.
package com.intellij.openapi.roots.impl;

import com.intellij.FilePropertyPusherBase;
import com.intellij.openapi.extensions.impl.PluginRegistry;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FilePropertyKey;
import org.jetbrains.annotations.NotNull;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PushedFilePropertiesUpdater {
  private final Project myProject;

  public PushedFilePropertiesUpdater(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull PushedFilePropertiesUpdater getInstance(@NotNull Project project) {
    return project.getService(PushedFilePropertiesUpdater.class);
  }

  /**
   * Pushes each pusher's value onto the folders of the module's content root and the files it accepts there: a
   * folder's or file's own value, else its folder's; the root falls back to the module's value, the project's and
   * the default. Then each pusher hears of the folders and files whose value changed.
   */
  public void pushAll() {
    final Module module = myProject.getService(Module.class);
    final VirtualFile root = module.getContentRoot();
    if (root == null) return;
    for (FilePropertyPusherBase<?> pusher : pushers()) pushAll(pusher, module, root);
  }

  private <T> void pushAll(@NotNull FilePropertyPusherBase<T> pusher, @NotNull Module module, @NotNull VirtualFile root) {
    T inherited = pusher.getImmediateValue(module);
    if (inherited == null) inherited = pusher.getImmediateValue(myProject, null);
    if (inherited == null) inherited = pusher.getDefaultValue();
    final Map<VirtualFile, T> changed = new LinkedHashMap<>();
    pushDirectory(pusher, root, inherited, changed);
    changed.forEach((dir, value) -> pusher.propertyChanged(myProject, dir, value));
  }

  private <T> void pushDirectory(@NotNull FilePropertyPusherBase<T> pusher, @NotNull VirtualFile dir, @NotNull T inherited,
                                 @NotNull Map<VirtualFile, T> changed) {
    if (!pusher.acceptsDirectory(dir, myProject)) return;
    final T immediate = pusher.getImmediateValue(myProject, dir);
    final T value = immediate != null ? immediate : inherited;
    if (pusher.getFilePropertyKey().setPersistentValue(dir, value)) changed.put(dir, value);
    for (VirtualFile child : dir.getChildren()) {
      if (child.isDirectory()) pushDirectory(pusher, child, value, changed);
      else if (pushFile(pusher, child)) changed.put(child, pusher.getFilePropertyKey().getPersistentValue(child));
    }
  }

  /**
   * The properties of the file, or of the files below the folder, that the condition accepts have changed:
   * pushes each pusher's value onto them again, the file's own value or else its folder's.
   */
  public void filePropertiesChanged(@NotNull VirtualFile fileOrDir, @NotNull Condition<? super VirtualFile> acceptFileCondition) {
    if (fileOrDir.isDirectory()) {
      for (VirtualFile child : fileOrDir.getChildren()) filePropertiesChanged(child, acceptFileCondition);
      return;
    }
    if (!acceptFileCondition.value(fileOrDir)) return;
    for (FilePropertyPusherBase<?> pusher : pushers()) pushFile(pusher, fileOrDir);
  }

  /** True when the value pushed onto the file changed. */
  private <T> boolean pushFile(@NotNull FilePropertyPusherBase<T> pusher, @NotNull VirtualFile file) {
    final VirtualFile parent = file.getParent();
    if (pusher.pushDirectoriesOnly() || parent == null || !pusher.acceptsFile(file, myProject)) return false;
    final T immediate = pusher.getImmediateValue(myProject, file);
    final FilePropertyKey<T> key = pusher.getFilePropertyKey();
    return key.setPersistentValue(file, immediate != null ? immediate : key.getPersistentValue(parent));
  }

  private static @NotNull List<FilePropertyPusherBase<?>> pushers() {
    return PluginRegistry.getExtensions("com.intellij.filePropertyPusher");
  }
}
