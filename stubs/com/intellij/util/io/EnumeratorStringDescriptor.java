// Stand-in for the host platform: the key descriptor of string keys.
package com.intellij.util.io;

import org.jetbrains.annotations.NotNull;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class EnumeratorStringDescriptor implements KeyDescriptor<String> {
  public static final EnumeratorStringDescriptor INSTANCE = new EnumeratorStringDescriptor();

  @Override
  public void save(@NotNull DataOutput out, String value) throws IOException {
    IOUtil.writeUTF(out, value);
  }

  @Override
  public String read(@NotNull DataInput in) throws IOException {
    return IOUtil.readUTF(in);
  }
}
