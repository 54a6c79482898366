// Stand-in for the host platform: edits at an editor's caret.
package com.intellij.openapi.editor;

import org.jetbrains.annotations.NotNull;

public final class EditorModificationUtil {
  private EditorModificationUtil() {
  }

  /** Inserts the text at the caret and puts the caret after it. */
  public static void insertStringAtCaret(@NotNull Editor editor, @NotNull String s) {
    final int offset = editor.getCaretModel().getOffset();
    editor.getDocument().insertString(offset, s);
    editor.getCaretModel().moveToOffset(offset + s.length());
  }

  public static void moveCaretRelatively(@NotNull Editor editor, int caretShift) {
    editor.getCaretModel().moveToOffset(editor.getCaretModel().getOffset() + caretShift);
  }
}
