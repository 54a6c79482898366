// Stand-in for the host platform: where a completion item was inserted, in which editor and with which typed character.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public class InsertionContext {
  private final Editor myEditor;
  private final PsiFile myFile;
  private final int myStartOffset;
  private final int myTailOffset;
  private final char myCompletionChar;
  private boolean myAddCompletionChar = true;

  /** The item's lookup string lies at [startOffset, tailOffset) of the editor's document. */
  public InsertionContext(@NotNull Editor editor, @NotNull PsiFile file, int startOffset, int tailOffset, char completionChar) {
    myEditor = editor;
    myFile = file;
    // The offsets stay fixed in this stub, while the platform's context moves them as the document
    // is edited.
    myStartOffset = startOffset;
    myTailOffset = tailOffset;
    myCompletionChar = completionChar;
  }

  public @NotNull Editor getEditor() {
    return myEditor;
  }

  public @NotNull Document getDocument() {
    return myEditor.getDocument();
  }

  public @NotNull Project getProject() {
    return myFile.getProject();
  }

  public @NotNull PsiFile getFile() {
    return myFile;
  }

  public int getStartOffset() {
    return myStartOffset;
  }

  public int getTailOffset() {
    return myTailOffset;
  }

  public char getCompletionChar() {
    return myCompletionChar;
  }

  public void setAddCompletionChar(boolean addCompletionChar) {
    myAddCompletionChar = addCompletionChar;
  }
}
