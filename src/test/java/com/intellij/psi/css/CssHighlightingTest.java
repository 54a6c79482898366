/*
 * Lexes CSS snippets with the highlighter registered for '.css' files and checks each token's
 * text, type and highlight keys in order.
 */
package com.intellij.psi.css;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CssHighlightingTest {
  private static List<String> highlight(String text) {
    FileType fileType = FileTypeRegistry.getInstance().getFileTypeByFileName("a.css");
    SyntaxHighlighter highlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(fileType);
    Lexer lexer = highlighter.getHighlightingLexer();
    lexer.start(text);
    List<String> result = new ArrayList<>();
    for (; lexer.getTokenType() != null; lexer.advance()) {
      // Whitespace tokens are skipped, so the expected lists hold only the other tokens.
      if (lexer.getTokenType().toString().equals("CSS_WHITE_SPACE")) continue;
      // '[]' would mean no key; some types carry the same key twice.
      result.add(lexer.getTokenText() + " " + lexer.getTokenType() + Arrays.toString(highlighter.getTokenHighlights(lexer.getTokenType())));
    }
    return result;
  }

  @Test
  void highlightsRulesetThroughRegisteredHighlighter() {
    // '#b' in a selector lexes as a hash, while '#fff' in a value lexes as a colour; 'print' after
    // '@media' comes out as a property name.
    assertEquals(List.of(
      "/* c */ CSS_COMMENT[CSS.COMMENT]",
      "@media CSS_KEYWORD[CSS.KEYWORD, CSS.KEYWORD]",
      "print CSS_PROPERTY_NAME[CSS.PROPERTY_NAME, CSS.PROPERTY_NAME]",
      "{ CSS_LBRACE[CSS.BRACES]",
      ". CSS_PERIOD[CSS.DOT]",
      "a CSS_IDENT[CSS.IDENT, CSS.IDENT]",
      "#b CSS_HASH[CSS.IDENT, CSS.HASH]",
      ": CSS_COLON[CSS.COLON]",
      "hover CSS_PSEUDO[CSS.PSEUDO]",
      "{ CSS_LBRACE[CSS.BRACES]",
      "color CSS_PROPERTY_NAME[CSS.PROPERTY_NAME, CSS.PROPERTY_NAME]",
      ": CSS_COLON[CSS.COLON]",
      "#fff CSS_COLOR[CSS.COLOR]",
      "!important CSS_IMPORTANT[CSS.IMPORTANT, CSS.IMPORTANT]",
      "; CSS_SEMICOLON[CSS.SEMICOLON]",
      "width CSS_PROPERTY_NAME[CSS.PROPERTY_NAME, CSS.PROPERTY_NAME]",
      ": CSS_COLON[CSS.COLON]",
      "calc CSS_FUNCTION_TOKEN[CSS.FUNCTION, CSS.FUNCTION]",
      "( CSS_LPAREN[CSS.PARENTHESES]",
      "2 CSS_NUMBER[CSS.NUMBER, CSS.NUMBER]",
      "px CSS_UNIT[CSS.UNIT, CSS.UNIT]",
      ") CSS_RPAREN[CSS.PARENTHESES]",
      "} CSS_RBRACE[CSS.BRACES]",
      "} CSS_RBRACE[CSS.BRACES]"),
      highlight("/* c */ @media print { .a #b:hover { color: #fff !important; width: calc(2px) } }"));
  }

  @Test
  void keyframesEndWithTheirBody() {
    final List<String> tokens = highlight("@keyframes x { from { color: red } } @namespace svg url(a);");
    // 'svg' is sixth from the end, before 'url', '(', 'a', ')' and ';', and lexes as a plain
    // identifier once the keyframes body has closed.
    assertEquals("svg CSS_IDENT[CSS.IDENT, CSS.IDENT]", tokens.get(tokens.size() - 6));
  }

  @Test
  void lexesStrayCharacterAsBadCharacterAndGoesOn() {
    // The lexer turns '§' into one bad-character token and goes on to lex 'a'.
    assertEquals(List.of("§ CSS_BAD_CHARACTER[CSS.BAD_CHARACTER]", "a CSS_IDENT[CSS.IDENT, CSS.IDENT]"), highlight("§ a"));
  }

  @Test
  void lexesUrlBodyStringsAndUnicodeRangeAsWholeTokens() {
    // The URL body, query and fragment included, is one token, with its surrounding spaces outside
    // it; the escaped quote stays inside the string, and 'U+00-FF' is one token.
    assertEquals(List.of(
      "{ CSS_LBRACE[CSS.BRACES]",
      "src CSS_PROPERTY_NAME[CSS.PROPERTY_NAME, CSS.PROPERTY_NAME]",
      ": CSS_COLON[CSS.COLON]",
      "url CSS_URI_START[CSS.FUNCTION, CSS.FUNCTION]",
      "( CSS_LPAREN[CSS.PARENTHESES]",
      "a/b.png?x#y CSS_URL[CSS.URL, CSS.URL]",
      ") CSS_RPAREN[CSS.PARENTHESES]",
      "'s\\'t' CSS_STRING_TOKEN[CSS.STRING, CSS.STRING]",
      "U+00-FF CSS_UNICODE_RANGE[CSS.UNICODE.RANGE]",
      "} CSS_RBRACE[CSS.BRACES]"),
      highlight("{ src: url( a/b.png?x#y ) 's\\'t' U+00-FF }"));
  }
}
