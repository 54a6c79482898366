// Stand-in for the host platform: the XHTML lexer.
package com.intellij.lexer;

public class XHtmlLexer extends BaseHtmlLexer {
  public XHtmlLexer() {
    this(false);
  }

  /** A highlighting lexer keeps embedded text in markup tokens, for the highlighter to lex in its own language. */
  public XHtmlLexer(boolean highlightMode) {
    super(highlightMode, true, true);
  }
}
