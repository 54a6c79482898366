/*
 * Editor helpers for CSS typing: one finds the first non-whitespace offset from a position, the
 * other types a character at the caret or steps over it when that character is already there.
 */
package com.intellij.psi.css.util;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;

public final class CssEditorUtil {
    public static int skipWhiteSpaces(final Editor editor, int offset) {
        final CharSequence sequence = editor.getDocument().getCharsSequence();
        while (offset < sequence.length() && StringUtil.isWhiteSpace(sequence.charAt(offset))) {
            offset++;
        }
        // The result is clamped to the last index, so whitespace running to the end yields the
        // final character's offset rather than the text length.
        return Math.min(sequence.length() - 1, offset);
    }

    public static void typeOrMove(@NotNull final Editor editor, final char ch) {
        if (!isCaretAtChar(editor, ch)) {
            EditorModificationUtil.insertStringAtCaret(editor, String.valueOf(ch));
        } else {
            EditorModificationUtil.moveCaretRelatively(editor, 1);
        }
    }

    private static boolean isCaretAtChar(@NotNull final Editor editor, final char ch) {
        final int startOffset = editor.getCaretModel().getOffset();
        final Document document = editor.getDocument();
        // The length check keeps charAt in range when the caret sits at the end of the text.
        return document.getTextLength() > startOffset && document.getCharsSequence().charAt(startOffset) == ch;
    }
}
