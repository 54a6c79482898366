// Stand-in for the host platform: the token types of the XML and HTML lexers.
package com.intellij.psi.xml;

import com.intellij.lang.Language;
import com.intellij.psi.tree.IElementType;

/**
 * Lexer token types, each a plain IElementType of Language.ANY, unlike the platform, where the XML
 * token types belong to the XML language.
 */
public interface XmlTokenType {
  IElementType XML_START_TAG_START = new IElementType("XML_START_TAG_START", Language.ANY);
  IElementType XML_END_TAG_START = new IElementType("XML_END_TAG_START", Language.ANY);
  IElementType XML_TAG_END = new IElementType("XML_TAG_END", Language.ANY);
  IElementType XML_EMPTY_ELEMENT_END = new IElementType("XML_EMPTY_ELEMENT_END", Language.ANY);
  IElementType XML_TAG_NAME = new IElementType("XML_TAG_NAME", Language.ANY);
  IElementType XML_NAME = new IElementType("XML_NAME", Language.ANY);
  IElementType XML_EQ = new IElementType("XML_EQ", Language.ANY);
  IElementType XML_ATTRIBUTE_VALUE_START_DELIMITER = new IElementType("XML_ATTRIBUTE_VALUE_START_DELIMITER", Language.ANY);
  IElementType XML_ATTRIBUTE_VALUE_TOKEN = new IElementType("XML_ATTRIBUTE_VALUE_TOKEN", Language.ANY);
  IElementType XML_ATTRIBUTE_VALUE_END_DELIMITER = new IElementType("XML_ATTRIBUTE_VALUE_END_DELIMITER", Language.ANY);
  IElementType XML_DATA_CHARACTERS = new IElementType("XML_DATA_CHARACTERS", Language.ANY);
  IElementType XML_COMMENT_START = new IElementType("XML_COMMENT_START", Language.ANY);
  IElementType XML_COMMENT_CHARACTERS = new IElementType("XML_COMMENT_CHARACTERS", Language.ANY);
  IElementType XML_COMMENT_END = new IElementType("XML_COMMENT_END", Language.ANY);
  /** Whitespace inside a tag, between its name and attributes. */
  IElementType TAG_WHITE_SPACE = new IElementType("TAG_WHITE_SPACE", Language.ANY);
  /** Whitespace in the text between tags. */
  IElementType XML_REAL_WHITE_SPACE = new IElementType("XML_REAL_WHITE_SPACE", Language.ANY);
  IElementType XML_WHITE_SPACE = new IElementType("XML_WHITE_SPACE", Language.ANY);
}
