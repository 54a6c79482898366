// Stand-in for the host platform: how XML files are lexed and parsed.
package com.intellij.lang.xml;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.lexer.XmlLexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.xml.XmlFileImpl;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTokenType;
import org.jetbrains.annotations.NotNull;

public class XMLParserDefinition implements ParserDefinition {
  private static final TokenSet WHITESPACES =
    TokenSet.create(XmlTokenType.XML_REAL_WHITE_SPACE, XmlTokenType.TAG_WHITE_SPACE, XmlTokenType.XML_WHITE_SPACE);
  private static final TokenSet COMMENTS =
    TokenSet.create(XmlTokenType.XML_COMMENT_START, XmlTokenType.XML_COMMENT_CHARACTERS, XmlTokenType.XML_COMMENT_END);

  @Override
  public @NotNull Lexer createLexer(Project project) {
    return new XmlLexer();
  }

  @Override
  public @NotNull PsiParser createParser(Project project) {
    return new XmlParser(false);
  }

  @Override
  public @NotNull IFileElementType getFileNodeType() {
    return XmlElementType.XML_FILE;
  }

  @Override
  public @NotNull TokenSet getWhitespaceTokens() {
    return WHITESPACES;
  }

  @Override
  public @NotNull TokenSet getCommentTokens() {
    return COMMENTS;
  }

  @Override
  public @NotNull TokenSet getStringLiteralElements() {
    return TokenSet.EMPTY;
  }

  /** Every node of an XML tree is its own PSI element, made by the XML AST factory. */
  @Override
  public @NotNull PsiElement createElement(ASTNode node) {
    throw new IllegalArgumentException("No PSI for " + node);
  }

  @Override
  public @NotNull PsiFile createFile(@NotNull FileViewProvider viewProvider) {
    return new XmlFileImpl(viewProvider, getFileNodeType());
  }
}
