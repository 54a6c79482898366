// Stand-in for the host platform: the XML lexer.
package com.intellij.lexer;

public class XmlLexer extends BaseHtmlLexer {
  public XmlLexer() {
    super(false, true, false);
  }
}
