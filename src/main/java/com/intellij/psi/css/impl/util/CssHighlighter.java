/*
 * Maps CSS lexer token types to editor color keys, both for standalone CSS files and for CSS
 * embedded in other languages. Two static tables cover the token types; each lookup combines the
 * entries from both. getTokenHighlights returns both keys for a token present in both tables, so
 * an id hash gets the base identifier color and then the id-selector color.
 * getEmbeddedTokenAttributes exposes the same two tables as a multimap for host-language
 * highlighters.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.ide.highlighter.EmbeddedTokenHighlighter;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.HighlighterColors;
import com.intellij.openapi.editor.XmlHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.containers.MultiMap;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class CssHighlighter extends SyntaxHighlighterBase implements EmbeddedTokenHighlighter {
  /**
   * Each key takes its colors from the fallback key given as the second argument until a color
   * scheme sets its own. Static fields initialize in textual order, so a fallback must be declared
   * above the key that uses it or it would be null.
   */
  public static final TextAttributesKey CSS_IDENT = TextAttributesKey.createTextAttributesKey("CSS.IDENT", XmlHighlighterColors.HTML_TAG_NAME);
  public static final TextAttributesKey CSS_COMMENT = TextAttributesKey.createTextAttributesKey("CSS.COMMENT", XmlHighlighterColors.HTML_COMMENT);
  public static final TextAttributesKey CSS_PROPERTY_NAME = TextAttributesKey.createTextAttributesKey("CSS.PROPERTY_NAME", XmlHighlighterColors.HTML_ATTRIBUTE_NAME);
  public static final TextAttributesKey CSS_PROPERTY_VALUE = TextAttributesKey.createTextAttributesKey("CSS.PROPERTY_VALUE", XmlHighlighterColors.HTML_ATTRIBUTE_VALUE);
  /**
   * This forms a two-step fallback chain: a unit falls back to the property-value color, which in
   * turn falls back to the HTML attribute-value color.
   */
  public static final TextAttributesKey CSS_UNIT = TextAttributesKey.createTextAttributesKey("CSS.UNIT", CSS_PROPERTY_VALUE);
  public static final TextAttributesKey CSS_TAG_NAME = TextAttributesKey.createTextAttributesKey("CSS.TAG_NAME", XmlHighlighterColors.HTML_TAG_NAME);
  public static final TextAttributesKey CSS_STRING = TextAttributesKey.createTextAttributesKey("CSS.STRING", DefaultLanguageHighlighterColors.STRING);
  public static final TextAttributesKey CSS_NUMBER = TextAttributesKey.createTextAttributesKey("CSS.NUMBER", DefaultLanguageHighlighterColors.NUMBER);
  public static final TextAttributesKey CSS_KEYWORD = TextAttributesKey.createTextAttributesKey("CSS.KEYWORD", DefaultLanguageHighlighterColors.KEYWORD);
  public static final TextAttributesKey CSS_IMPORTANT = TextAttributesKey.createTextAttributesKey("CSS.IMPORTANT", DefaultLanguageHighlighterColors.KEYWORD);
  public static final TextAttributesKey CSS_FUNCTION = TextAttributesKey.createTextAttributesKey("CSS.FUNCTION", XmlHighlighterColors.HTML_TAG_NAME);
  public static final TextAttributesKey CSS_URL = TextAttributesKey.createTextAttributesKey("CSS.URL", XmlHighlighterColors.HTML_ATTRIBUTE_VALUE);
  public static final TextAttributesKey CSS_OPERATORS = TextAttributesKey.createTextAttributesKey("CSS.OPERATORS", DefaultLanguageHighlighterColors.OPERATION_SIGN);
  public static final TextAttributesKey CSS_PARENTHESES = TextAttributesKey.createTextAttributesKey("CSS.PARENTHESES", DefaultLanguageHighlighterColors.PARENTHESES);
  public static final TextAttributesKey CSS_BRACKETS = TextAttributesKey.createTextAttributesKey("CSS.BRACKETS", DefaultLanguageHighlighterColors.BRACKETS);
  public static final TextAttributesKey CSS_BRACES = TextAttributesKey.createTextAttributesKey("CSS.BRACES", DefaultLanguageHighlighterColors.BRACES);
  public static final TextAttributesKey CSS_DOT = TextAttributesKey.createTextAttributesKey("CSS.DOT", DefaultLanguageHighlighterColors.DOT);
  public static final TextAttributesKey CSS_SEMICOLON = TextAttributesKey.createTextAttributesKey("CSS.SEMICOLON", DefaultLanguageHighlighterColors.SEMICOLON);
  public static final TextAttributesKey CSS_COLON = TextAttributesKey.createTextAttributesKey("CSS.COLON", HighlighterColors.TEXT);
  public static final TextAttributesKey CSS_COMMA = TextAttributesKey.createTextAttributesKey("CSS.COMMA", DefaultLanguageHighlighterColors.COMMA);
  public static final TextAttributesKey CSS_BAD_CHARACTER = TextAttributesKey.createTextAttributesKey("CSS.BAD_CHARACTER", HighlighterColors.BAD_CHARACTER);

  /**
   * These selector and value keys all fall back to CSS_IDENT, so changing the identifier color
   * also recolors all of them unless a scheme styles them separately.
   */
  public static final TextAttributesKey CSS_COLOR = TextAttributesKey.createTextAttributesKey("CSS.COLOR", CSS_IDENT);
  public static final TextAttributesKey CSS_PSEUDO = TextAttributesKey.createTextAttributesKey("CSS.PSEUDO", CSS_IDENT);
  /**
   * The external name stays "CSS.HASH" although the field is named for id selectors. Color schemes
   * save settings under the external name, so changing that string would disconnect saved
   * settings.
   */
  public static final TextAttributesKey CSS_ID_SELECTOR = TextAttributesKey.createTextAttributesKey("CSS.HASH", CSS_IDENT);
  public static final TextAttributesKey CSS_AMPERSAND_SELECTOR = TextAttributesKey.createTextAttributesKey("CSS.AMPERSAND", CSS_IDENT);
  public static final TextAttributesKey CSS_UNICODE_RANGE = TextAttributesKey.createTextAttributesKey("CSS.UNICODE.RANGE", CSS_IDENT);
  public static final TextAttributesKey CSS_CLASS_NAME = TextAttributesKey.createTextAttributesKey("CSS.CLASS_NAME", CSS_IDENT);
  public static final TextAttributesKey CSS_ATTRIBUTE_NAME = TextAttributesKey.createTextAttributesKey("CSS.ATTRIBUTE_NAME", CSS_IDENT);

  /**
   * This is the base layer. For a type present in both tables, its key comes first in the packed
   * result. HTML comment markers and hacks appear only here.
   */
  private static final Map<IElementType, TextAttributesKey> keys1 = new HashMap<>();
  static {
    keys1.put(CssElementTypes.CSS_CDO, XmlHighlighterColors.HTML_COMMENT);
    keys1.put(CssElementTypes.CSS_CDC, XmlHighlighterColors.HTML_COMMENT);
    keys1.put(CssElementTypes.CSS_COMMENT, CSS_COMMENT);
    keys1.put(CssElementTypes.CSS_HACK, CSS_COMMENT);
    keys1.put(CssElementTypes.CSS_HASH, CSS_IDENT);
    keys1.put(CssElementTypes.CSS_IDENT, CSS_IDENT);
    keys1.put(CssElementTypes.CSS_PROPERTY_NAME, CSS_PROPERTY_NAME);
    keys1.put(CssElementTypes.CSS_PROPERTY_VALUE, CSS_PROPERTY_VALUE);
    keys1.put(CssElementTypes.CSS_UNIT, CSS_UNIT);
    keys1.put(CssElementTypes.CSS_TAG_NAME, CSS_TAG_NAME);
    keys1.put(CssElementTypes.CSS_KEYFRAMES_SYM, CSS_KEYWORD);
    keys1.put(CssElementTypes.CSS_KEYWORD, CSS_KEYWORD);
    keys1.put(CssElementTypes.CSS_IMPORTANT, CSS_IMPORTANT);
    keys1.put(CssElementTypes.CSS_STRING_TOKEN, CSS_STRING);
    keys1.put(CssElementTypes.CSS_NUMBER, CSS_NUMBER);
    keys1.put(CssElementTypes.CSS_FUNCTION_TOKEN, CSS_FUNCTION);
    keys1.put(CssElementTypes.CSS_URI_START, CSS_FUNCTION);
    keys1.put(CssElementTypes.CSS_URL, CSS_URL);
  }

  /**
   * This is the refining layer. It gives specific keys for selectors, punctuation, operators,
   * keywords and bad characters. Many entries repeat keys1, so those tokens receive the same key
   * twice.
   */
  private static final Map<IElementType, TextAttributesKey> keys2 = new HashMap<>();
  static {
    keys2.put(CssElementTypes.CSS_HASH, CSS_ID_SELECTOR);
    keys2.put(CssElementTypes.CSS_AMPERSAND, CSS_AMPERSAND_SELECTOR);
    keys2.put(CssElementTypes.CSS_IDENT, CSS_IDENT);
    keys2.put(CssElementTypes.CSS_PROPERTY_NAME, CSS_PROPERTY_NAME);
    keys2.put(CssElementTypes.CSS_PROPERTY_VALUE, CSS_PROPERTY_VALUE);
    keys2.put(CssElementTypes.CSS_UNIT, CSS_UNIT);
    keys2.put(CssElementTypes.CSS_TAG_NAME, CSS_TAG_NAME);
    keys2.put(CssElementTypes.CSS_KEYFRAMES_SYM, CSS_KEYWORD);
    keys2.put(CssElementTypes.CSS_KEYWORD, CSS_KEYWORD);
    keys2.put(CssElementTypes.CSS_IMPORTANT, CSS_IMPORTANT);
    keys2.put(CssElementTypes.CSS_STRING_TOKEN, CSS_STRING);
    keys2.put(CssElementTypes.CSS_NUMBER, CSS_NUMBER);
    keys2.put(CssElementTypes.CSS_FUNCTION_TOKEN, CSS_FUNCTION);
    keys2.put(CssElementTypes.CSS_URI_START, CSS_FUNCTION);
    keys2.put(CssElementTypes.CSS_URL, CSS_URL);

    keys2.put(CssElementTypes.CSS_COLOR, CSS_COLOR);
    keys2.put(CssElementTypes.CSS_PSEUDO, CSS_PSEUDO);
    keys2.put(CssElementTypes.CSS_UNICODE_RANGE, CSS_UNICODE_RANGE);

    keys2.put(CssElementTypes.CSS_LPAREN, CSS_PARENTHESES);
    keys2.put(CssElementTypes.CSS_RPAREN, CSS_PARENTHESES);
    keys2.put(CssElementTypes.CSS_LBRACE, CSS_BRACES);
    keys2.put(CssElementTypes.CSS_RBRACE, CSS_BRACES);
    keys2.put(CssElementTypes.CSS_LBRACKET, CSS_BRACKETS);
    keys2.put(CssElementTypes.CSS_RBRACKET, CSS_BRACKETS);
    keys2.put(CssElementTypes.CSS_PERIOD, CSS_DOT);
    keys2.put(CssElementTypes.CSS_COLON, CSS_COLON);
    keys2.put(CssElementTypes.CSS_COMMA, CSS_COMMA);
    keys2.put(CssElementTypes.CSS_SEMICOLON, CSS_SEMICOLON);

    keys2.put(CssElementTypes.CSS_BAD_CHARACTER, CSS_BAD_CHARACTER);
    keys2.put(CssElementTypes.CSS_ATTRIBUTE_NAME, CSS_ATTRIBUTE_NAME);
    keys2.put(CssElementTypes.CSS_CLASS_NAME, CSS_CLASS_NAME);

    // HashMap.put replaces an existing entry, so these two loops run last. For any operator or
    // keyword type also listed above, the loop's value wins.
    for (IElementType type : CssElementTypes.OPERATORS.getTypes()) {
      keys2.put(type, CSS_OPERATORS);
    }
    for (IElementType type : CssElementTypes.KEYWORDS.getTypes()) {
      keys2.put(type, CSS_KEYWORD);
    }
  }

  /**
   * Builds a new multimap on each call, so callers cannot alter the static tables through it.
   */
  @NotNull
  @Override
  public MultiMap<IElementType, TextAttributesKey> getEmbeddedTokenAttributes() {
    final MultiMap<IElementType, TextAttributesKey> map = new MultiMap<>();
    // keys1 is added before keys2, so a type in both tables, such as CSS_HASH, collects CSS_IDENT
    // followed by CSS_ID_SELECTOR.
    map.putAllValues(keys1);
    map.putAllValues(keys2);
    return map;
  }

  @NotNull
  public Lexer getHighlightingLexer() {
    // Returns a fresh lexer on each call because a lexer keeps position state while it scans and
    // must not be shared between callers.
    return new CssHighlighterLexer();
  }

  public TextAttributesKey @NotNull [] getTokenHighlights(IElementType tokenType) {
    // SyntaxHighlighterBase.pack drops null arguments. CSS_HASH yields [CSS_IDENT,
    // CSS_ID_SELECTOR], CSS_LPAREN (keys2 only) yields [CSS_PARENTHESES], CSS_CDO (keys1 only)
    // yields [HTML_COMMENT], and a type in neither table yields an empty array, leaving the text
    // at default colors.
    return pack(keys1.get(tokenType), keys2.get(tokenType));
  }
}
