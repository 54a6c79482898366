// Stand-in for the host platform: writes an index value to a stream and reads it back.
package com.intellij.util.io;

import org.jetbrains.annotations.NotNull;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface DataExternalizer<Data> {
  void save(@NotNull DataOutput out, Data value) throws IOException;

  Data read(@NotNull DataInput in) throws IOException;
}
