// Stand-in for the host platform: loads a file's text, its line separators made '\n'.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public final class LoadTextUtil {
  private LoadTextUtil() {
  }

  public static @NotNull CharSequence loadText(@NotNull VirtualFile file) {
    try {
      // Always UTF-8, not the file's charset.
      return new String(file.contentsToByteArray(), StandardCharsets.UTF_8).replace("\r\n", "\n").replace('\r', '\n');
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
