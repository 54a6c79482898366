// Stand-in for the host platform: the stream a stub is read from.
package com.intellij.psi.stubs;

import com.intellij.util.io.StringRef;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StubInputStream extends DataInputStream {
  public StubInputStream(@NotNull InputStream in) {
    super(in);
  }

  public @Nullable StringRef readName() throws IOException {
    return readBoolean() ? StringRef.fromString(readUTF()) : null;
  }
}
