/*
 * Appends the declaration terminator after an accepted completion item, or moves the caret past it
 * if that same text already sits at the caret. The terminator comes from CssPsiUtil for the PSI
 * element at the completion start offset. A single shared INSTANCE is used, and the private
 * constructor prevents other instances.
 */
package com.intellij.psi.css.impl.util.completion;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.css.util.CssPsiUtil;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;

import org.jetbrains.annotations.NotNull;

public final class CssImportantInsertHandler implements InsertHandler<LookupElement> {
  public static final InsertHandler<LookupElement> INSTANCE = new CssImportantInsertHandler();

  private CssImportantInsertHandler() {
  }

  @Override
  public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
    final Editor editor = context.getEditor();
    final String declarationsTerminatorToInsert =
      CssPsiUtil.getDeclarationsTerminatorFromContext(context.getFile().findElementAt(context.getStartOffset()));

    // A null or empty terminator leaves the document and caret as they are.
    if (StringUtil.isEmpty(declarationsTerminatorToInsert)) return;

    // Example: the terminator is ";" and the user accepted the item by typing ';'. Dropping the
    // completion char keeps the document from getting ";;".
    if (declarationsTerminatorToInsert.length() == 1 && context.getCompletionChar() == declarationsTerminatorToInsert.charAt(0)) {
      context.setAddCompletionChar(false);
    }

    final Project project = editor.getProject();
    // Without a project the document cannot be committed, so nothing is inserted and the caret
    // does not move.
    if (project != null) {
      if(!isStringAtCaret(editor, declarationsTerminatorToInsert)) {
        EditorModificationUtil.insertStringAtCaret(editor, declarationsTerminatorToInsert);
        // The commit lets later PSI-based steps see the inserted terminator.
        PsiDocumentManager.getInstance(project).commitDocument(editor.getDocument());
      } else {
        // Example: with ";" already at caret offset 20, the caret moves to 21 and nothing is
        // typed.
        editor.getCaretModel().moveToOffset(editor.getCaretModel().getOffset() + declarationsTerminatorToInsert.length());
      }
    }
  }

  /**
   * True only when the whole text fits before the document end and matches the characters starting
   * at the caret. The length check keeps subSequence inside the document.
   */
  private static boolean isStringAtCaret(Editor editor, String text) {
    int caretOffset = editor.getCaretModel().getOffset();
    int endOffset = caretOffset + text.length();
    final Document document = editor.getDocument();
    return document.getTextLength() >= endOffset &&
           text.equals(document.getCharsSequence().subSequence(caretOffset, endOffset).toString());
  }
}
