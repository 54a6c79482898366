// Stand-in for the host platform: the caret of an editor, an offset in its document.
package com.intellij.openapi.editor;

import org.jetbrains.annotations.NotNull;

public class CaretModel {
  private final Document myDocument;
  private int myOffset;

  CaretModel(@NotNull Document document) {
    myDocument = document;
    document.myCarets.add(this);
  }

  public int getOffset() {
    return myOffset;
  }

  /** Moves the caret, kept within the document. */
  public void moveToOffset(int offset) {
    myOffset = Math.max(0, Math.min(offset, myDocument.getTextLength()));
  }
}
