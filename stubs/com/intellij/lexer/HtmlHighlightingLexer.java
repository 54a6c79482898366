// Stand-in for the host platform: the HTML highlighting lexer; embedded text is lexed by its language's highlighting lexer.
package com.intellij.lexer;

import com.intellij.html.embedding.HtmlEmbedmentInfo;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HtmlHighlightingLexer extends BaseHtmlLexer {
  public HtmlHighlightingLexer(boolean caseSensitive) {
    super(true, caseSensitive, true);
  }

  /** An embedded piece becomes the tokens of its language's highlighting lexer, started as that lexer starts inside this token. */
  @Override
  protected void addToken(@NotNull IElementType type, int start, int end, @Nullable HtmlEmbedmentInfo embedment) {
    final SyntaxHighlighter highlighter = embedment == null || embedment.getLanguage() == null ? null
                                          : SyntaxHighlighterFactory.getSyntaxHighlighter(embedment.getLanguage(), null, null);
    if (highlighter == null) {
      super.addToken(type, start, end, embedment);
      return;
    }
    final Lexer lexer = highlighter.getHighlightingLexer();
    lexer.start(getBufferSequence(), start, end, lexer instanceof EmbedmentLexer embedmentLexer ? embedmentLexer.getEmbeddedInitialState(type) : 0);
    for (; lexer.getTokenType() != null; lexer.advance()) {
      super.addToken(lexer.getTokenType(), lexer.getTokenStart(), lexer.getTokenEnd(), null);
    }
  }
}
