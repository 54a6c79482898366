// Stand-in for the host platform: helpers over virtual files.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VfsUtilCore {
  public static boolean isAncestor(@NotNull VirtualFile ancestor, @NotNull VirtualFile file, boolean strict) {
    for (VirtualFile current = strict ? file.getParent() : file; current != null; current = current.getParent()) {
      if (current.equals(ancestor)) return true;
    }
    return false;
  }

  /** The path of the file below the ancestor, with the separator; "" for the ancestor itself, null when not below it. */
  public static @Nullable String getRelativePath(@NotNull VirtualFile file, @NotNull VirtualFile ancestor, char separator) {
    if (!isAncestor(ancestor, file, false)) return null;
    final StringBuilder path = new StringBuilder();
    for (VirtualFile current = file; !current.equals(ancestor); current = current.getParent()) {
      path.insert(0, (path.length() == 0 ? "" : String.valueOf(separator))).insert(0, current.getName());
    }
    return path.toString();
  }
}
