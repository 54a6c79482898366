// Stand-in for the host platform: a range of text offsets, start inclusive, end exclusive.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

public class TextRange {
  private final int myStartOffset;
  private final int myEndOffset;

  public TextRange(int startOffset, int endOffset) {
    if (startOffset > endOffset || startOffset < 0) throw new IllegalArgumentException("Invalid range [" + startOffset + "," + endOffset + ")");
    myStartOffset = startOffset;
    myEndOffset = endOffset;
  }

  public static @NotNull TextRange create(int startOffset, int endOffset) {
    return new TextRange(startOffset, endOffset);
  }

  public static @NotNull TextRange from(int offset, int length) {
    return new TextRange(offset, offset + length);
  }

  public final int getStartOffset() {
    return myStartOffset;
  }

  public final int getEndOffset() {
    return myEndOffset;
  }

  public final int getLength() {
    return myEndOffset - myStartOffset;
  }

  public boolean isEmpty() {
    return myStartOffset == myEndOffset;
  }

  public boolean contains(int offset) {
    return myStartOffset <= offset && offset < myEndOffset;
  }

  /** Whether the offset is inside the range or at either end. */
  public boolean containsOffset(int offset) {
    return getStartOffset() <= offset && offset <= getEndOffset();
  }

  public boolean contains(@NotNull TextRange range) {
    return myStartOffset <= range.getStartOffset() && range.getEndOffset() <= myEndOffset;
  }

  public @NotNull String substring(@NotNull String text) {
    return text.substring(myStartOffset, myEndOffset);
  }

  /** The text with this range of it replaced. */
  public @NotNull String replace(@NotNull String original, @NotNull String replacement) {
    return original.substring(0, myStartOffset) + replacement + original.substring(myEndOffset);
  }

  public @NotNull CharSequence subSequence(@NotNull CharSequence text) {
    return text.subSequence(myStartOffset, myEndOffset);
  }

  public @NotNull TextRange shiftRight(int delta) {
    return new TextRange(myStartOffset + delta, myEndOffset + delta);
  }

  public @NotNull TextRange shiftLeft(int delta) {
    return shiftRight(-delta);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TextRange range && range.myStartOffset == myStartOffset && range.myEndOffset == myEndOffset;
  }

  @Override
  public int hashCode() {
    return myStartOffset * 31 + myEndOffset;
  }

  @Override
  public String toString() {
    return "(" + myStartOffset + "," + myEndOffset + ")";
  }
}
