// Stand-in for the host platform: a virtual file held in memory, with its text.
package com.intellij.testFramework;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.charset.StandardCharsets;

/**
 * An in-memory file with a fixed name and text whose bytes are always UTF-8, unlike the platform
 * class, which encodes them with the file's charset.
 */
public class LightVirtualFile extends VirtualFile {
  private static final VirtualFileSystem FILE_SYSTEM = new VirtualFileSystem() {
    @Override
    public @NotNull String getProtocol() {
      return "mock";
    }

    @Override
    public @Nullable VirtualFile findFileByPath(@NotNull String path) {
      return null;
    }
  };

  private final String myName;
  private final CharSequence myContent;

  public LightVirtualFile(@NotNull String name, @NotNull CharSequence content) {
    myName = name;
    myContent = content;
  }

  @Override
  public @NotNull String getName() {
    return myName;
  }

  @Override
  public @NotNull String getPath() {
    return "/" + myName;
  }

  @Override
  public @NotNull VirtualFileSystem getFileSystem() {
    return FILE_SYSTEM;
  }

  @Override
  public boolean isDirectory() {
    return false;
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public @Nullable VirtualFile getParent() {
    return null;
  }

  @Override
  public VirtualFile @NotNull [] getChildren() {
    return new VirtualFile[0];
  }

  @Override
  public byte @NotNull [] contentsToByteArray() {
    return myContent.toString().getBytes(StandardCharsets.UTF_8);
  }
}
