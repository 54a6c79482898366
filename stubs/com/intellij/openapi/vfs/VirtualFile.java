// Stand-in for the host platform: a file or folder of a virtual file system.
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;

public abstract class VirtualFile {
  public abstract @NotNull String getName();

  public @NotNull CharSequence getNameSequence() {
    return getName();
  }

  public @Nullable String getExtension() {
    final String name = getName();
    final int dot = name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }

  /** The system-independent path within the file system, '/'-separated. */
  public abstract @NotNull String getPath();

  public @NotNull String getUrl() {
    return getFileSystem().getProtocol() + "://" + getPath();
  }

  public abstract @NotNull VirtualFileSystem getFileSystem();

  public boolean isInLocalFileSystem() {
    return getFileSystem() instanceof LocalFileSystem;
  }

  public @NotNull FileType getFileType() {
    return FileTypeRegistry.getInstance().getFileTypeByFileName(getNameSequence());
  }

  public abstract boolean isDirectory();

  public abstract boolean isValid();

  public abstract @Nullable VirtualFile getParent();

  public abstract VirtualFile @NotNull [] getChildren();

  public abstract byte @NotNull [] contentsToByteArray() throws IOException;

  @Override
  public String toString() {
    return getUrl();
  }
}
