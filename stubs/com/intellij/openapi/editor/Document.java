// Stand-in for the host platform: the editable text of a file; the carets of its editors follow its changes.
package com.intellij.openapi.editor;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class Document {
  private final StringBuilder myText;
  final List<CaretModel> myCarets = new ArrayList<>();

  public Document(@NotNull CharSequence text) {
    myText = new StringBuilder(text);
  }

  public @NotNull CharSequence getCharsSequence() {
    return myText.toString();
  }

  public @NotNull String getText() {
    return myText.toString();
  }

  public int getTextLength() {
    return myText.length();
  }

  /** A caret after the offset moves with the text it stands in. */
  public void insertString(int offset, @NotNull CharSequence s) {
    myText.insert(offset, s);
    for (CaretModel caret : myCarets) {
      if (caret.getOffset() > offset) caret.moveToOffset(caret.getOffset() + s.length());
    }
  }

  /** A caret in the deleted text goes to its start. */
  public void deleteString(int startOffset, int endOffset) {
    myText.delete(startOffset, endOffset);
    for (CaretModel caret : myCarets) {
      if (caret.getOffset() > startOffset) caret.moveToOffset(Math.max(startOffset, caret.getOffset() - (endOffset - startOffset)));
    }
  }

  /** A caret in the replaced text goes to its start; one at or after its end moves with the text after it. */
  public void replaceString(int startOffset, int endOffset, @NotNull CharSequence s) {
    myText.replace(startOffset, endOffset, s.toString());
    for (CaretModel caret : myCarets) {
      final int offset = caret.getOffset();
      if (offset > endOffset || offset == endOffset && endOffset > startOffset) caret.moveToOffset(offset + s.length() - (endOffset - startOffset));
      else if (offset > startOffset) caret.moveToOffset(startOffset);
    }
  }
}
