// Stand-in for the host platform: where completion runs: the element at the caret in a copy of the file with a dummy identifier there.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public class CompletionParameters {
  private final PsiElement myPosition;
  private final PsiFile myOriginalFile;
  private final int myOffset;
  private final Editor myEditor;

  public CompletionParameters(@NotNull PsiElement position, @NotNull PsiFile originalFile, int offset, @NotNull Editor editor) {
    myPosition = position;
    myOriginalFile = originalFile;
    myOffset = offset;
    myEditor = editor;
  }

  /** The leaf at the caret in the file copy. */
  public @NotNull PsiElement getPosition() {
    return myPosition;
  }

  public @NotNull PsiFile getOriginalFile() {
    return myOriginalFile;
  }

  /** The caret offset, the same in the copy and in the original file. */
  public int getOffset() {
    return myOffset;
  }

  /** How many times in a row completion was called at the caret: here once. */
  public int getInvocationCount() {
    // Always 1 here; the platform returns the real invocation count.
    return 1;
  }

  public @NotNull Editor getEditor() {
    return myEditor;
  }
}
