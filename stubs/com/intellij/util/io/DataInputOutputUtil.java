// Stand-in for the host platform: ints on data streams in a variable-length form, small values in one byte.
package com.intellij.util.io;

import org.jetbrains.annotations.NotNull;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class DataInputOutputUtil {
  private DataInputOutputUtil() {
  }

  /** 0..191 in one byte; else the low 6 bits in a byte from 192 on, then 7 bits a byte, the high bit telling more follow. */
  public static void writeINT(@NotNull DataOutput out, int value) throws IOException {
    if (0 <= value && value < 192) {
      out.writeByte(value);
      return;
    }
    out.writeByte(192 + (value & 0x3F));
    for (value >>>= 6; value >= 0x80; value >>>= 7) out.writeByte((value & 0x7F) | 0x80);
    out.writeByte(value);
  }

  public static int readINT(@NotNull DataInput in) throws IOException {
    final int first = in.readUnsignedByte();
    if (first < 192) return first;
    int result = first - 192;
    for (int shift = 6; ; shift += 7) {
      final int next = in.readUnsignedByte();
      result |= (next & 0x7F) << shift;
      if ((next & 0x80) == 0) return result;
    }
  }
}
