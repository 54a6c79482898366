/*
 * Each advance starts the next token where the last one ended, takes the state chosen while
 * reading the last token, and lets lex pick type and end by testing the first characters in a
 * fixed order, so earlier tests win: comments before '/', numbers before '.', identifiers before
 * '-'. The only mode switch is around url(: an identifier "url" directly before '(' sets
 * STATE_AFTER_URI_START, that '(' sets STATE_URL_BODY, and in that state an unquoted body up to
 * ')' or whitespace becomes one CSS_URL token. Whitespace passes the current state on; every other
 * token resets it unless it sets one.
 */
package com.intellij.psi.css.impl.lexing;

import com.intellij.lexer.Lexer;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import static com.intellij.psi.css.impl.CssElementTypes.*;

/**
 * The CSS tokenizer. Each token is read whole from its first character; the only state kept
 * between tokens is where a url( body is expected, so the state fits the 4 bits that wrapping
 * lexers leave to it.
 */
public class CssLexer extends Lexer {
  /**
   * These are the values getState reports and that start accepts back as initialState.
   */
  private static final int STATE_INITIAL = 0;
  /** After "url": the next "(" opens an unquoted url body. */
  private static final int STATE_AFTER_URI_START = 1;
  /** Inside "url(", before its body. */
  private static final int STATE_URL_BODY = 2;

  @NonNls private static final Map<String, IElementType> AT_RULES = Map.ofEntries(
    Map.entry("charset", CSS_CHARSET_SYM), Map.entry("import", CSS_IMPORT_SYM), Map.entry("namespace", CSS_NAMESPACE_SYM),
    Map.entry("media", CSS_MEDIA_SYM), Map.entry("page", CSS_PAGE_SYM), Map.entry("font-face", CSS_FONTFACE_SYM),
    Map.entry("keyframes", CSS_KEYFRAMES_SYM), Map.entry("supports", CSS_SUPPORTS_SYM), Map.entry("viewport", CSS_VIEWPORT_SYM),
    Map.entry("document", CSS_DOCUMENT_SYM), Map.entry("region", CSS_REGION_SYM), Map.entry("scope", CSS_SCOPE_SYM),
    Map.entry("counter-style", CSS_COUNTER_STYLE_SYM), Map.entry("layer", CSS_LAYER_SYM), Map.entry("container", CSS_CONTAINER_SYM),
    Map.entry("starting-style", CSS_STARTING_STYLE_SYM), Map.entry("view-transition", CSS_VIEW_TRANSITION_SYM),
    Map.entry("font-palette-values", CSS_FONT_PALETTE_VALUES_SYM), Map.entry("property", CSS_CUSTOM_PROPERTY_AT_RULE_SYM),
    Map.entry("value", CSS_VALUE_SYM));
  /** The page-margin at-rules, such as "top-left-corner". */
  @NonNls private static final Pattern PAGE_MARGIN =
    Pattern.compile("(top|bottom)-(left-corner|left|center|right|right-corner)|(left|right)-(top|middle|bottom)");

  /** The names, without '@', of the at-rules the lexer gives a token type of their own. */
  public static @NotNull Set<String> getAtRuleNames() {
    return AT_RULES.keySet();
  }

  private CharSequence myBuffer = "";
  private int myBufferEnd;
  private int myTokenStart;
  private int myTokenEnd;
  /**
   * State in force when the current token was read, reported by getState; myNextState is the one
   * the following token will start with.
   */
  private int myState;
  private int myNextState;
  private IElementType myTokenType;

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myBufferEnd = endOffset;
    myTokenEnd = startOffset;
    // Only the low 4 bits are kept, so higher bits a wrapping lexer packs into the state do not
    // reach the url checks.
    myNextState = initialState & 15;
    advance();
  }

  @Override
  public int getState() {
    return myState;
  }

  @Override
  public @Nullable IElementType getTokenType() {
    return myTokenType;
  }

  @Override
  public int getTokenStart() {
    return myTokenStart;
  }

  @Override
  public int getTokenEnd() {
    return myTokenEnd;
  }

  @Override
  public @NotNull CharSequence getBufferSequence() {
    return myBuffer;
  }

  @Override
  public int getBufferEnd() {
    return myBufferEnd;
  }

  @Override
  public void advance() {
    // A token starts exactly where the previous one ended, so tokens cover the range with no gaps;
    // past the end the type is null, marking the end of input.
    myTokenStart = myTokenEnd;
    myState = myNextState;
    if (myTokenStart >= myBufferEnd) {
      myTokenType = null;
      return;
    }
    // Reset before lex so only the tokens that set it, the url steps and whitespace inside them,
    // pass a non-initial state on.
    myNextState = STATE_INITIAL;
    myTokenType = lex();
  }

  private char at(int offset) {
    // Past the end this reads as char 0, which none of the character tests accept, so lookahead
    // near the end needs no separate bounds checks.
    return offset < myBufferEnd ? myBuffer.charAt(offset) : 0;
  }

  private boolean startsWith(int offset, @NonNls String text) {
    // Only the buffer character is lowered, so the text argument must already be lower case, as
    // "<!--" and "important" are.
    if (offset + text.length() > myBufferEnd) return false;
    for (int i = 0; i < text.length(); i++) {
      if (Character.toLowerCase(myBuffer.charAt(offset + i)) != text.charAt(i)) return false;
    }
    return true;
  }

  private IElementType lex() {
    int start = myTokenStart;
    char c = at(start);
    if (Character.isWhitespace(c)) {
      int end = start;
      while (end < myBufferEnd && Character.isWhitespace(at(end))) end++;
      // Keeps a url state across spaces, as in "url( a.png )", where the body after the spaces
      // still lexes as CSS_URL.
      if (myState != STATE_INITIAL) myNextState = myState;
      return token(end, CSS_WHITE_SPACE);
    }
    // Only reached right after "url", since identifier sets this state only when '(' directly
    // follows.
    if (myState == STATE_AFTER_URI_START && c == '(') {
      myNextState = STATE_URL_BODY;
      return token(start + 1, CSS_LPAREN);
    }
    // A quoted body falls through to the string rule and ')' to CSS_RPAREN, so "url(a/b.png)"
    // gives CSS_URI_START, CSS_LPAREN, CSS_URL, CSS_RPAREN.
    if (myState == STATE_URL_BODY && c != '"' && c != '\'' && c != ')') {
      int end = start;
      while (end < myBufferEnd && at(end) != ')' && !Character.isWhitespace(at(end))) end++;
      return token(end, CSS_URL);
    }
    if (c == '/' && at(start + 1) == '*') {
      int end = start + 2;
      while (end < myBufferEnd && !(at(end) == '*' && at(end + 1) == '/')) end++;
      // An unclosed comment runs to the end of the range; min keeps end + 2 from passing the end
      // when the loop stopped there.
      return token(Math.min(end + 2, myBufferEnd), CSS_COMMENT);
    }
    if (c == '"' || c == '\'') return token(stringEnd(start), CSS_STRING_TOKEN);
    if (startsWith(start, "<!--")) return token(start + 4, CSS_CDO);
    if (startsWith(start, "-->")) return token(start + 3, CSS_CDC);
    // A leading dot counts only before a digit: ".5" is a number and "." alone a period. Signs and
    // units are separate tokens, so "10px" gives CSS_NUMBER then CSS_IDENT.
    if (isDigit(c) || (c == '.' && isDigit(at(start + 1)))) return token(numberEnd(start), CSS_NUMBER);
    // Tested before identifiers so "U+0-7F" is not read as the name u; each '-' must be followed
    // by a hex digit, while '?' is taken anywhere.
    if ((c == 'u' || c == 'U') && at(start + 1) == '+' && (isHexDigit(at(start + 2)) || at(start + 2) == '?')) {
      int end = start + 2;
      while (isHexDigit(at(end)) || at(end) == '?' || (at(end) == '-' && isHexDigit(at(end + 1)))) end++;
      return token(end, CSS_UNICODE_RANGE);
    }
    // Names may start with a letter, '_', an escape, "--", or '-' before a name start; identifier
    // then picks plain identifier, function or url.
    if (isIdentifierStart(start)) return identifier(start);
    // Unlike identifiers, a hash may start with a digit or '-', so "#fff" and "#1a" are both
    // CSS_HASH.
    if (c == '#' && isNameChar(start + 1)) return token(nameEnd(start + 1), CSS_HASH);
    if (c == '@' && isIdentifierStart(start + 1)) {
      int end = nameEnd(start + 1);
      String name = myBuffer.subSequence(start + 1, end).toString().toLowerCase();
      // Names not in AT_RULES, the vendor keyframes forms or the page-margin pattern become
      // CSS_ATKEYWORD.
      return token(end, atRuleType(name));
    }
    if (c == '!') {
      int end = start + 1;
      while (Character.isWhitespace(at(end))) end++;
      // Whitespace may sit between '!' and the keyword, which must end there: "! important" is one
      // CSS_IMPORTANT, while "!importantly" gives CSS_EXCLAMATION then an identifier.
      if (startsWith(end, "important") && !isNameChar(end + 9)) return token(end + 9, CSS_IMPORTANT);
      return at(start + 1) == '=' ? token(start + 2, CSS_JQUERY_NOT_EQUALS) : token(start + 1, CSS_EXCLAMATION);
    }
    // isEscape turns down the same pair when no hex digit or letter follows, so a name stops
    // before the hack instead of swallowing it.
    if (c == '\\' && at(start + 1) == '9' && !isNameChar(start + 2)) return token(start + 2, CSS_HACK);
    if (startsWith(start, "/deep/")) return token(start + 6, CSS_SLASHED_COMBINATOR);
    if (startsWith(start, ">>>")) return token(start + 3, CSS_GT_GT_GT);
    // Two-character operators are tried before the one-character table, so "~=" is CSS_INCLUDES,
    // not '~' then '='.
    IElementType pair = at(start + 1) == '=' ? switch (c) {
      case '~' -> CSS_INCLUDES;
      case '|' -> CSS_DASHMATCH;
      case '^' -> CSS_BEGINS_WITH;
      case '$' -> CSS_ENDS_WITH;
      case '*' -> CSS_CONTAINS;
      case '<' -> CSS_LE;
      case '>' -> CSS_GE;
      default -> null;
    } : null;
    if (pair != null) return token(start + 2, pair);
    // A lone '^' falls through to CSS_HAT below.
    if (c == '^' && at(start + 1) == '^') return token(start + 2, CSS_CAT);
    IElementType single = switch (c) {
      case '{' -> CSS_LBRACE;
      case '}' -> CSS_RBRACE;
      case '(' -> CSS_LPAREN;
      case ')' -> CSS_RPAREN;
      case '[' -> CSS_LBRACKET;
      case ']' -> CSS_RBRACKET;
      case ';' -> CSS_SEMICOLON;
      case ':' -> CSS_COLON;
      case ',' -> CSS_COMMA;
      case '.' -> CSS_PERIOD;
      case '+' -> CSS_PLUS;
      case '-' -> CSS_MINUS;
      case '*' -> CSS_ASTERISK;
      case '/' -> CSS_SLASH;
      case '%' -> CSS_PERCENT;
      case '&' -> CSS_AMPERSAND;
      case '>' -> CSS_GT;
      case '<' -> CSS_LT;
      case '=' -> CSS_EQ;
      case '~' -> CSS_TILDA;
      case '|' -> CSS_PIPE;
      case '^' -> CSS_HAT;
      // Any other character becomes a one-character token, so lexing always moves forward.
      default -> CSS_BAD_CHARACTER;
    };
    return token(start + 1, single);
  }

  /**
   * Every branch of lex returns through here, so myTokenEnd is always set before advance returns.
   */
  private IElementType token(int end, IElementType type) {
    myTokenEnd = end;
    return type;
  }

  private IElementType identifier(int start) {
    int end = nameEnd(start);
    // Only a '(' directly after the name makes a function; "calc (" is an identifier, then
    // whitespace, then a paren.
    if (at(end) != '(') return token(end, CSS_IDENT);
    String name = myBuffer.subSequence(start, end).toString().toLowerCase();
    // The name was lower-cased, so "URL(" also enters the url states.
    if (name.equals("url")) {
      myNextState = STATE_AFTER_URI_START;
      return token(end, CSS_URI_START);
    }
    return token(end, name.equals("expression") ? CSS_EXPRESSION : CSS_FUNCTION_TOKEN);
  }

  private static IElementType atRuleType(@NotNull String name) {
    IElementType type = AT_RULES.get(name);
    if (type != null) return type;
    // Vendor forms such as "-webkit-keyframes" share the keyframes token.
    if (name.endsWith("-keyframes") && name.startsWith("-")) return CSS_KEYFRAMES_SYM;
    if (PAGE_MARGIN.matcher(name).matches()) {
      return CSS_PAGE_MARGIN_SYM;
    }
    return CSS_ATKEYWORD;
  }

  private int stringEnd(int start) {
    char quote = at(start);
    int end = start + 1;
    while (end < myBufferEnd) {
      char c = at(end);
      // A backslash skips the next character, so an escaped quote or newline does not end the
      // string; the min below stops a final backslash from overshooting the end.
      if (c == '\\') {
        end += 2;
        continue;
      }
      end++;
      // A raw newline ends the string and is part of it, so an unclosed string stops at the line
      // end.
      if (c == quote || c == '\n') break;
    }
    return Math.min(end, myBufferEnd);
  }

  private int numberEnd(int start) {
    int end = start;
    while (isDigit(at(end))) end++;
    // A fraction needs a digit after the dot, so "1." is a number then a period; no exponent is
    // read, so "1e3" is a number then an identifier.
    if (at(end) == '.' && isDigit(at(end + 1))) {
      end++;
      while (isDigit(at(end))) end++;
    }
    return end;
  }

  private boolean isIdentifierStart(int offset) {
    char c = at(offset);
    if (c == '-') {
      // After '-', a second '-' as in "--x" or a name start is needed, so "-5" stays a minus
      // followed by a number.
      return at(offset + 1) == '-' || isNameStart(offset + 1);
    }
    return isNameStart(offset);
  }

  private boolean isNameStart(int offset) {
    char c = at(offset);
    return Character.isLetter(c) || c == '_' || isEscape(offset);
  }

  private boolean isNameChar(int offset) {
    char c = at(offset);
    return isNameStart(offset) || isDigit(c) || c == '-';
  }

  /** A backslash escape, but not the "\9" hack that ends a value. */
  private boolean isEscape(int offset) {
    // A backslash at the last offset or before a newline is not an escape.
    if (at(offset) != '\\' || offset + 1 >= myBufferEnd || at(offset + 1) == '\n') return false;
    return !(at(offset + 1) == '9' && !isHexDigit(at(offset + 2)) && !Character.isLetter(at(offset + 2)));
  }

  private int nameEnd(int start) {
    int end = start;
    while (end < myBufferEnd && isNameChar(end)) {
      // An escape takes two characters, so the escaped character stays inside the name.
      end += at(end) == '\\' ? 2 : 1;
    }
    return Math.min(end, myBufferEnd);
  }

  private static boolean isDigit(char c) {
    return c >= '0' && c <= '9';
  }

  private static boolean isHexDigit(char c) {
    return isDigit(c) || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
  }
}
