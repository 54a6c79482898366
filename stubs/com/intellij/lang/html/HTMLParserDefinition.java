// Stand-in for the host platform: how HTML files are lexed and parsed.
package com.intellij.lang.html;

import com.intellij.lang.PsiParser;
import com.intellij.lang.xml.XMLParserDefinition;
import com.intellij.lang.xml.XmlParser;
import com.intellij.lexer.HtmlLexer;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.xml.XmlElementType;
import org.jetbrains.annotations.NotNull;

public class HTMLParserDefinition extends XMLParserDefinition {
  @Override
  public @NotNull Lexer createLexer(Project project) {
    return new HtmlLexer();
  }

  @Override
  public @NotNull PsiParser createParser(Project project) {
    // The platform parses HTML with its own HTMLParser; here XmlParser in HTML mode.
    return new XmlParser(true);
  }

  @Override
  public @NotNull IFileElementType getFileNodeType() {
    return XmlElementType.HTML_FILE;
  }
}
