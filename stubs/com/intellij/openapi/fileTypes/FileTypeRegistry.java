// Stand-in for the host platform: the file types plugin.xml registers, found by file name.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.extensions.impl.PluginRegistry;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class FileTypeRegistry {
  private static final FileTypeRegistry ourInstance = new FileTypeRegistry();

  public static @NotNull FileTypeRegistry getInstance() {
    return ourInstance;
  }

  public FileType @NotNull [] getRegisteredFileTypes() {
    List<FileType> result = new ArrayList<>();
    for (PluginRegistry.Bean bean : PluginRegistry.getBeans("com.intellij.fileType")) result.add((FileType)bean.getInstance());
    return result.toArray(new FileType[0]);
  }

  public @NotNull FileType getFileTypeByExtension(@NotNull String extension) {
    for (PluginRegistry.Bean bean : PluginRegistry.getBeans("com.intellij.fileType")) {
      String extensions = bean.get("extensions");
      // Only the extensions attribute is matched here; the fileNames and patterns attributes of a
      // fileType registration, which the platform honors, are ignored.
      if (extensions != null && List.of(extensions.split(";")).contains(extension)) return (FileType)bean.getInstance();
    }
    return UnknownFileType.INSTANCE;
  }

  public @NotNull FileType getFileTypeByFileName(@NotNull CharSequence fileName) {
    String name = fileName.toString();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? UnknownFileType.INSTANCE : getFileTypeByExtension(name.substring(dot + 1));
  }

  public boolean isFileOfType(@NotNull VirtualFile file, @NotNull FileType type) {
    return file.getFileType() == type;
  }
}
