// Stand-in for the host platform: the HTML syntax highlighter; embedded tokens take the keys their language's embedded highlighter gives.
package com.intellij.ide.highlighter;

import com.intellij.lexer.HtmlHighlightingLexer;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.XmlHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTokenType;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HtmlFileHighlighter extends SyntaxHighlighterBase {
  private static final ExtensionPointName<EmbeddedTokenHighlighter> EMBEDDED_HIGHLIGHTERS =
    ExtensionPointName.create("com.intellij.embeddedTokenHighlighter");
  /**
   * Only tag, attribute and comment tokens have keys here; the platform's HTML highlighter also
   * colors entity references and other XML tokens.
   */
  private static final Map<IElementType, TextAttributesKey> KEYS = Map.of(
    XmlTokenType.XML_START_TAG_START, XmlHighlighterColors.HTML_TAG, XmlTokenType.XML_END_TAG_START, XmlHighlighterColors.HTML_TAG,
    XmlTokenType.XML_TAG_END, XmlHighlighterColors.HTML_TAG, XmlTokenType.XML_EMPTY_ELEMENT_END, XmlHighlighterColors.HTML_TAG,
    XmlTokenType.XML_TAG_NAME, XmlHighlighterColors.HTML_TAG_NAME, XmlTokenType.XML_NAME, XmlHighlighterColors.HTML_ATTRIBUTE_NAME,
    XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN, XmlHighlighterColors.HTML_ATTRIBUTE_VALUE,
    XmlTokenType.XML_COMMENT_START, XmlHighlighterColors.HTML_COMMENT, XmlTokenType.XML_COMMENT_CHARACTERS, XmlHighlighterColors.HTML_COMMENT,
    XmlTokenType.XML_COMMENT_END, XmlHighlighterColors.HTML_COMMENT);

  @Override
  public @NotNull Lexer getHighlightingLexer() {
    return new HtmlHighlightingLexer(false);
  }

  @Override
  public TextAttributesKey @NotNull [] getTokenHighlights(IElementType tokenType) {
    final TextAttributesKey key = KEYS.get(tokenType);
    if (key != null) return pack(key);
    final List<TextAttributesKey> keys = new ArrayList<>();
    for (EmbeddedTokenHighlighter highlighter : EMBEDDED_HIGHLIGHTERS.getExtensionList()) {
      keys.addAll(highlighter.getEmbeddedTokenAttributes().get(tokenType));
    }
    return keys.toArray(new TextAttributesKey[0]);
  }
}
