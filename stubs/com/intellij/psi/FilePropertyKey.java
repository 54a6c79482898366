// Stand-in for the host platform: the key a pushed file property is kept under, one value a file or folder.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class FilePropertyKey<T> {
  private final String myName;
  /**
   * Values live in memory only, unlike the platform, which persists them.
   */
  private final Map<VirtualFile, T> myValues = new ConcurrentHashMap<>();

  private FilePropertyKey(@NotNull String name) {
    myName = name;
  }

  public static <T> @NotNull FilePropertyKey<T> create(@NotNull String name) {
    return new FilePropertyKey<>(name);
  }

  public @Nullable T getPersistentValue(@NotNull VirtualFile file) {
    return myValues.get(file);
  }

  /** Keeps the value for the file (none when null); true when that changed what was kept. */
  public boolean setPersistentValue(@NotNull VirtualFile file, @Nullable T value) {
    final T old = value == null ? myValues.remove(file) : myValues.put(file, value);
    return !Objects.equals(old, value);
  }

  @Override
  public String toString() {
    return myName;
  }
}
