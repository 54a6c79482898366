// Stand-in for the host platform: how XHTML files are lexed and parsed: as XML, with HTML's embedded content.
package com.intellij.lang.xhtml;

import com.intellij.lang.xml.XMLParserDefinition;
import com.intellij.lexer.Lexer;
import com.intellij.lexer.XHtmlLexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.xml.XmlElementType;
import org.jetbrains.annotations.NotNull;

public class XHTMLParserDefinition extends XMLParserDefinition {
  @Override
  public @NotNull Lexer createLexer(Project project) {
    return new XHtmlLexer();
  }

  @Override
  public @NotNull IFileElementType getFileNodeType() {
    return XmlElementType.XHTML_FILE;
  }
}
