// Stand-in for the host platform: the HTML lexer.
package com.intellij.lexer;

public class HtmlLexer extends BaseHtmlLexer {
  public HtmlLexer() {
    this(false);
  }

  /** A highlighting lexer keeps embedded text in markup tokens, for the highlighter to lex in its own language. */
  public HtmlLexer(boolean highlightMode) {
    super(highlightMode, false, true);
  }
}
