// Stand-in for the host platform: the manager of the file systems, which knows the roots of the local disk.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.Arrays;
import java.util.Objects;

public class ManagingFS {
  private static final ManagingFS ourInstance = new ManagingFS();

  public static @NotNull ManagingFS getInstance() {
    return ourInstance;
  }

  public VirtualFile @NotNull [] getLocalRoots() {
    return Arrays.stream(File.listRoots()).map(root -> LocalFileSystem.getInstance().findFileByNioFile(root.toPath()))
      .filter(Objects::nonNull).toArray(VirtualFile[]::new);
  }
}
