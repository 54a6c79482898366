// Stand-in for the host platform: the local disk as a virtual file system.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalFileSystem extends VirtualFileSystem {
  private static final LocalFileSystem ourInstance = new LocalFileSystem();
  /** One file object a path, so files compare by identity as the host's do. */
  private final Map<Path, LocalFile> myFiles = new ConcurrentHashMap<>();

  public static @NotNull LocalFileSystem getInstance() {
    return ourInstance;
  }

  @Override
  public @NotNull String getProtocol() {
    return "file";
  }

  /** The file or folder at the path, or null when the disk has none there. */
  @Override
  public @Nullable VirtualFile findFileByPath(@NotNull String path) {
    return findFileByNioFile(Path.of(path));
  }

  public @Nullable VirtualFile findFileByNioFile(@NotNull Path path) {
    final Path normalized = path.toAbsolutePath().normalize();
    return Files.exists(normalized) ? myFiles.computeIfAbsent(normalized, LocalFile::new) : null;
  }

  private static final class LocalFile extends VirtualFile {
    private final Path myPath;

    private LocalFile(@NotNull Path path) {
      myPath = path;
    }

    @Override
    public @NotNull String getName() {
      final Path name = myPath.getFileName();
      return name == null ? "/" : name.toString();
    }

    @Override
    public @NotNull String getPath() {
      return myPath.toString().replace(File.separatorChar, '/');
    }

    @Override
    public @NotNull VirtualFileSystem getFileSystem() {
      return ourInstance;
    }

    @Override
    public boolean isDirectory() {
      return Files.isDirectory(myPath);
    }

    @Override
    public boolean isValid() {
      // This stub checks the disk on each call, while in the platform a file deleted on disk stays
      // valid until a refresh.
      return Files.exists(myPath);
    }

    @Override
    public @Nullable VirtualFile getParent() {
      final Path parent = myPath.getParent();
      return parent == null ? null : ourInstance.findFileByNioFile(parent);
    }

    @Override
    public VirtualFile @NotNull [] getChildren() {
      // This stub lists the disk again on each call, sorted by path, while the platform gives the
      // children it cached at the last refresh.
      final File[] children = myPath.toFile().listFiles();
      if (children == null) return new VirtualFile[0];
      java.util.Arrays.sort(children);
      return java.util.Arrays.stream(children).map(child -> ourInstance.findFileByNioFile(child.toPath()))
        .filter(java.util.Objects::nonNull).toArray(VirtualFile[]::new);
    }

    @Override
    public byte @NotNull [] contentsToByteArray() throws IOException {
      return Files.readAllBytes(myPath);
    }
  }
}
