/*
 * Wraps a CSS lexer and relabels its tokens for highlighting. Depending on where they appear,
 * generic identifiers, hashes, asterisks and numbers become property names, values, units, colors,
 * pseudo-classes or tag names. advance() feeds each token into a set of context flags and two
 * nesting counters, one for blocks and one for functions, before moving the delegate.
 * getTokenType() reads those flags, plus look-ahead scans of the delegate, to choose the
 * highlighted type. getState() packs all flags and counters above the delegate's four state bits,
 * so start() can resume lexing mid-file from a saved state.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.css.util.CssConstants;
import com.intellij.ide.highlighter.custom.tokens.TokenInfo;
import com.intellij.lexer.DelegateLexer;
import com.intellij.lexer.EmbedmentLexer;
import com.intellij.lexer.Lexer;
import com.intellij.lexer.LexerPosition;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.psi.css.CssTermType;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.lexing.CssLexer;
import com.intellij.psi.css.util.CssTermTypeUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.util.BitUtil;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.psi.css.impl.CssElementTypes.*;

public class CssHighlighterLexer extends DelegateLexer implements EmbedmentLexer {
  private static final TokenSet END_DECLARATION_TOKENS = TokenSet.create(CSS_SEMICOLON, CSS_RBRACE);
  /**
   * Scratch buffer reused by getCurrentTokenText; it grows to the longest token seen and is never
   * shrunk.
   */
  private char[] myOneTokenBuffer;

  /**
   * Start offsets cached by isTerminatedDeclaration. A token starting at or before
   * myNextLBraceIndex is known to come before a '{', and one at or before
   * myNextEndDeclarationTokenIndex before a ';' or '}'. -1 means unknown, and initState resets
   * both.
   */
  private int myNextLBraceIndex = -1;
  private int myNextEndDeclarationTokenIndex = -1;
  private int myBlockNestingDepth = 0;

  /**
   * Memo of getTokenType for the current token, cleared by start and advance; the early CSS_IDENT
   * returns in getTokenType bypass it, so those cases are recomputed on every call.
   */
  @Nullable
  protected IElementType lastElementType;
  protected boolean myInsideBlock;
  protected boolean myAfterColon;
  protected boolean myAfterMediaOrSupports;
  private boolean myAfterKeyframes;
  protected boolean myInKeyframes;
  private boolean myAfterPeriod;
  protected boolean myJustAfterColon;
  protected boolean myInPropertyValue;
  protected boolean myAfterLeftBrace;
  private boolean myAfterRightBrace;
  protected boolean myAfterSemicolon;
  protected int myFunctionNestingDepth = 0;
  private boolean myInsideAttribute = false;

  /**
   * The delegate owns the low four state bits (mask 15), and this lexer's flags are stored above
   * them, shifted left by 4.
   */
  private static final int MY_DELEGATE_STATE_SHIFT = 4;
  private static final int MY_DELEGATE_STATE_MASK = 15;
  protected static final int MY_BASE_STATE_SHIFT = 24;

  /**
   * Block depth sits in bits 16 to 19 of the unshifted flags and is clamped to 15 in getState, as
   * is the function depth in the low four bits.
   */
  private static final int BLOCK_LEVEL_MASK = 15 << 16;

  private static final int FUNCTIONS_LEVEL_MASK = 15;
  private static final int MY_JUST_AFTER_COLON_MASK = 1 << 4;
  private static final int MY_INSIDE_KEYFRAMES_MASK = 1 << 5;
  private static final int MY_AFTER_MEDIA_OR_SUPPORTS_MASK = 1 << 6;
  private static final int MY_AFTER_COLON_MASK = 1 << 7;
  private static final int MY_AFTER_KEYFRAMES_MASK = 1 << 8;
  private static final int MY_AFTER_PERIOD_MASK = 1 << 9;
  private static final int MY_IN_PROPERTY_VALUE_MASK = 1 << 10;
  private static final int MY_AFTER_SEMICOLON = 1 << 11;
  private static final int MY_AFTER_LEFT_BRACE = 1 << 12;
  private static final int MY_AFTER_RIGHT_BRACE = 1 << 13;
  private static final int MY_INSIDE_BLOCK_MASK = 1 << 16;
  private static final int MY_INSIDE_ATTRIBUTE_MASK = 1 << 15;

  @Deprecated
  public CssHighlighterLexer(@NotNull Set<String> propertyValues) {
    this();
  }

  public CssHighlighterLexer() {
    this(new CssLexer());
  }

  public CssHighlighterLexer(@NotNull Lexer lexer) {
    super(lexer);
  }

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    // Only the low four bits go to the delegate; the remaining bits are this lexer's own flags,
    // decoded by initState.
    getDelegate().start(buffer, startOffset, endOffset, initialState & MY_DELEGATE_STATE_MASK);

    lastElementType = null;
    initState(initialState);
  }

  protected void initState(int initialState) {
    // Example: with a function depth of 2 and myAfterColon set, getState builds flags 0x82 and
    // stores 0x820 plus the delegate bits. Shifting right by 4 gives back 0x82, so bit 7 restores
    // myAfterColon and the low four bits restore a function depth of 2.
    int flags = initialState >> MY_DELEGATE_STATE_SHIFT;

    myInsideBlock = BitUtil.isSet(flags, MY_INSIDE_BLOCK_MASK);

    myInKeyframes = BitUtil.isSet(flags, MY_INSIDE_KEYFRAMES_MASK);
    myAfterKeyframes = BitUtil.isSet(flags, MY_AFTER_KEYFRAMES_MASK);
    myAfterColon = BitUtil.isSet(flags, MY_AFTER_COLON_MASK);
    myAfterMediaOrSupports = BitUtil.isSet(flags, MY_AFTER_MEDIA_OR_SUPPORTS_MASK);

    myAfterPeriod = BitUtil.isSet(flags, MY_AFTER_PERIOD_MASK);
    myJustAfterColon = BitUtil.isSet(flags, MY_JUST_AFTER_COLON_MASK);
    myInPropertyValue = BitUtil.isSet(flags, MY_IN_PROPERTY_VALUE_MASK);
    myAfterLeftBrace = BitUtil.isSet(flags, MY_AFTER_LEFT_BRACE);
    myAfterRightBrace = BitUtil.isSet(flags, MY_AFTER_RIGHT_BRACE);
    myAfterSemicolon = BitUtil.isSet(flags, MY_AFTER_SEMICOLON);
    myInsideAttribute = BitUtil.isSet(flags, MY_INSIDE_ATTRIBUTE_MASK);

    myFunctionNestingDepth = flags & FUNCTIONS_LEVEL_MASK;
    myBlockNestingDepth = (flags & BLOCK_LEVEL_MASK) >> 16;

    myNextLBraceIndex = -1;
    myNextEndDeclarationTokenIndex = -1;
  }

  @Override
  public int getState() {
    int state = 0;
    state |= myAfterColon ? MY_AFTER_COLON_MASK : 0;
    state |= myAfterMediaOrSupports ? MY_AFTER_MEDIA_OR_SUPPORTS_MASK : 0;
    state |= myInKeyframes ? MY_INSIDE_KEYFRAMES_MASK : 0;
    state |= myAfterKeyframes ? MY_AFTER_KEYFRAMES_MASK : 0;
    state |= myAfterPeriod ? MY_AFTER_PERIOD_MASK : 0;
    state |= myInsideBlock ? MY_INSIDE_BLOCK_MASK : 0;
    state |= myJustAfterColon ? MY_JUST_AFTER_COLON_MASK : 0;
    state |= myInPropertyValue ? MY_IN_PROPERTY_VALUE_MASK : 0;
    state |= myAfterLeftBrace ? MY_AFTER_LEFT_BRACE : 0;
    state |= myAfterRightBrace ? MY_AFTER_RIGHT_BRACE : 0;
    state |= myAfterSemicolon ? MY_AFTER_SEMICOLON : 0;
    state |= myInsideAttribute ? MY_INSIDE_ATTRIBUTE_MASK : 0;
    state |= Math.min(myFunctionNestingDepth, FUNCTIONS_LEVEL_MASK);
    state |= Math.min(myBlockNestingDepth, FUNCTIONS_LEVEL_MASK) << 16;
    // own flags are packed above the delegate's state bits
    return getDelegate().getState() | (state << MY_DELEGATE_STATE_SHIFT);
  }

  @Override
  public void advance() {
    // This is the highlighted type (cached or mapped), so the checks below see e.g.
    // CSS_PROPERTY_NAME rather than a raw identifier; it has to be read before the delegate moves.
    IElementType tokenType = getTokenType();

    // The brace opening an @keyframes body is not counted as a block, and neither is the brace
    // closing it (in keyframes, outside any inner block). Keyframe selectors such as 'from' or
    // '50%' are therefore seen at depth 0.
    if (tokenType == CSS_LBRACE && !myAfterKeyframes) {
      myBlockNestingDepth++;
    }
    if (tokenType == CSS_RBRACE && !(myInKeyframes && !myInsideBlock) && myBlockNestingDepth > 0) {
      myBlockNestingDepth--;
    }

    myAfterPeriod = false;
    myJustAfterColon = false;
    // These three flags survive only across whitespace tokens; any other token after ';', '}' or
    // '{' clears them.
    myAfterSemicolon &= WHITESPACES.contains(tokenType);
    myAfterRightBrace &= WHITESPACES.contains(tokenType);
    myAfterLeftBrace &= WHITESPACES.contains(tokenType);

    if (tokenType == CSS_FUNCTION_TOKEN) {
      myFunctionNestingDepth++;
    }

    if (tokenType == CSS_RPAREN && myFunctionNestingDepth > 0) {
      myFunctionNestingDepth--;
    }

    if (tokenType == CSS_PROPERTY_NAME) {
      myInPropertyValue = true;
      myInsideAttribute = false;
    }

    if (tokenType == CSS_KEYFRAMES_SYM) {
      myAfterKeyframes = true;
      myAfterColon = false;
      myInsideAttribute = false;
    }

    if (tokenType == CSS_LBRACKET) {
      myInsideAttribute = true;
    }

    if (tokenType == CSS_RBRACKET) {
      myInsideAttribute = false;
    }
    else if (tokenType == CSS_LBRACE) {
      if (myAfterKeyframes) {
        myAfterKeyframes = false;
        myInKeyframes = true;
      }
      else if (myAfterMediaOrSupports) {
        myAfterMediaOrSupports = false;
      }

      myInsideAttribute = false;
      myAfterColon = false;
      myAfterLeftBrace = true;
      myInPropertyValue = false;
    }
    else if (tokenType == CSS_RBRACE) {
      if (myInKeyframes && !myInsideBlock) {
        myInKeyframes = false;
      }
      myInsideAttribute = false;
      myAfterRightBrace = true;
      myInsideBlock = false;
      myAfterColon = false;
      myInPropertyValue = false;
    }
    else if (tokenType == CSS_COLON) {
      myInsideAttribute = false;
      myAfterColon = true;
      myJustAfterColon = true;
    }
    else if (tokenType == CSS_SEMICOLON) {
      myInsideAttribute = false;
      myAfterColon = false;
      myAfterSemicolon = true;
      myInPropertyValue = false;
    }
    else if (tokenType == CSS_KEYWORD) {
      myInsideAttribute = false;
      // The mapped type is just CSS_KEYWORD, so the raw delegate type is needed to tell @media and
      // @supports apart.
      IElementType realType = getDelegate().getTokenType();

      if (realType == CSS_MEDIA_SYM || realType == CSS_SUPPORTS_SYM) {
        myAfterMediaOrSupports = true;
        myAfterColon = false;
      }
    }
    else if (tokenType == CSS_PERIOD) {
      myInsideAttribute = false;
      myAfterPeriod = true;
    }
    else if (myAfterMediaOrSupports && (isAndOrIdentifier(tokenType, getTokenText()) || !myAfterColon && tokenType == CSS_LPAREN)) {
      myInsideAttribute = false;
      myAfterColon = false;
      myInsideBlock = false;
      myInPropertyValue = false;
    }

    // The delegate moves only after every flag has been updated from the current token; clearing
    // the cache makes the next getTokenType map the new token.
    getDelegate().advance();
    lastElementType = null;

    // Block state is recomputed from the depth counter, overriding any myInsideBlock assignment
    // made above.
    updateMyInsideBlock();
  }

  protected void updateMyInsideBlock() {
    myInsideBlock = myBlockNestingDepth > 0;
  }

  protected boolean isAndOrIdentifier(IElementType type, String tokenText) {
    return
      type == CssElementTypes.CSS_IDENT &&
      ("and".equalsIgnoreCase(tokenText) || "or".equalsIgnoreCase(tokenText));
  }

  protected boolean isSelectorAllowed() {
    boolean propertyRuleset = lookAhead(1) == CSS_COLON && lookAhead(2) == CSS_LBRACE;
    return !myInPropertyValue &&
           myFunctionNestingDepth <= 0 &&
           !myAfterMediaOrSupports &&
           !propertyRuleset &&
           !isTerminatedDeclaration();
  }

  @Override
  public IElementType getTokenType() {
    if (lastElementType != null) {
      return lastElementType;
    }

    IElementType type = getDelegate().getTokenType();

    // Outside property values inside @keyframes, numbers and percentages such as '50%' act as
    // keyframe selectors, so they are reported as CSS_IDENT.
    if (!((type == CSS_NUMBER || type == CSS_PERCENT) && myInKeyframes && !myAfterColon)) { // fix keyframes animations as standalone ident
      // In 'color: #fff;' the hash becomes a color, but '#id' before a '{' keeps its type because
      // a selector is allowed there.
      if (type == CSS_HASH && isPropertyValueAllowed() && !isSelectorAllowed()) {
        type = CSS_COLOR;
      }
      else if ((type == CSS_FUNCTION_TOKEN || type == CSS_IDENT) && isPseudoSelectorAllowed()) {
        type = CSS_PSEUDO;
      }
      else if (type == CSS_ASTERISK && !myAfterPeriod && isSelectorAllowed()) {
        type = CSS_TAG_NAME;
      }
      else if (type == CSS_IDENT) {
        // The text is lowercased, so the condition keyword lookup and the '--' test below work on
        // lowercase text.
        String tokenText = getCurrentTokenText();

        boolean afterPeriod = myAfterPeriod;
        // Keyframe selectors, names inside '[...]' and condition keywords keep the plain
        // identifier type and are returned without caching.
        if (myInKeyframes && !myInsideBlock ||
            myInsideAttribute ||
            CssConstants.CONDITION_KEYWORDS.contains(getCurrentTokenText())) {
          return CSS_IDENT;
        }

        if (!isSelectorAllowed()) {
          // Example 'a { color: red; }': at 'color' the scan reaches ';', so no selector is
          // allowed. Inside the block with no colon yet, it becomes CSS_PROPERTY_NAME, and advance
          // then sets myInPropertyValue. 'red' then becomes a property value, or a unit if
          // CssTermTypeUtil recognises its suffix.
          if (!afterPeriod && isPropertyNameAllowed()) {
            type = CSS_PROPERTY_NAME;
          }
          else if (isPropertyValueAllowed() && !tokenText.startsWith("--")) {
            if (CssTermTypeUtil.getTypeBySuffix(tokenText) != CssTermType.UNKNOWN) {
              type = CSS_UNIT;
            }
            else {
              type = CSS_PROPERTY_VALUE;
            }
          }
        }
      }
      else if (KEYWORDS.contains(type)) {
        type = CSS_KEYWORD;
      }
      else if (myAfterPeriod && isSelectorAllowed()) {
        type = CSS_IDENT;
      }
      else if (type == CSS_EXPRESSION) {
        type = CSS_FUNCTION_TOKEN;
      }
    } else {
      return CSS_IDENT;
    }

    lastElementType = type;

    return type;
  }

  private boolean isPseudoSelectorAllowed() {
    // Only the token right after a colon, in a selector context outside any declaration, is a
    // pseudo-class, e.g. 'hover' in 'a:hover {'.
    return myJustAfterColon && isSelectorAllowed() && !isPropertyValueAllowed() && !isPropertyNameAllowed();
  }

  public boolean isPropertyValueAllowed() {
    // Values appear inside a block or a media/supports prelude, either after a property name or
    // inside function arguments.
    return (myAfterMediaOrSupports || myInsideBlock) && (myInPropertyValue || myFunctionNestingDepth > 0);
  }

  protected boolean isPropertyNameAllowed() {
    return !myAfterColon && (myAfterMediaOrSupports || myInsideBlock) && !myInPropertyValue && myFunctionNestingDepth <= 0;
  }

  protected String getCurrentTokenText() {
    int start = getTokenStart();
    int len = getTokenEnd() - start;

    // The buffer only grows; shorter tokens reuse it, and the String is built from the first len
    // chars only.
    if (myOneTokenBuffer == null || myOneTokenBuffer.length < len) {
      myOneTokenBuffer = new char[len];
    }

    final CharSequence buffer = getBufferSequence();

    for (int i = 0; i < len; i++) {
      myOneTokenBuffer[i] = Character.toLowerCase(buffer.charAt(start + i));
    }

    return new String(myOneTokenBuffer, 0, len);
  }

  @Override
  public int getEmbeddedInitialState(final IElementType tokenType) {
    if (tokenType == XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN) {
      // 0x100000 shifted right by 4 in initState is 1 << 16, which sets the inside-block flag and
      // a block depth of 1. Embedded attribute values and whitespace are therefore lexed as
      // declarations; other tokens start at state 0.
      return 0x100000;
    }
    if (tokenType == XmlTokenType.XML_REAL_WHITE_SPACE) {
      return 0x100000;
    }

    return 0;
  }

  /**
   * Defaults to the delegate itself, which is why every look-ahead restores the delegate's
   * position when it finishes.
   */
  protected Lexer getLookAheadLexer() {
    return getDelegate();
  }

  protected IElementType lookAhead(int steps) {
    return lookAhead(steps, true);
  }

  protected IElementType lookAhead(int steps, boolean skipWhitespaces) {
    TokenInfo tokenInfo = lookAheadInfo(steps, skipWhitespaces);
    return tokenInfo.getType();
  }

  protected TokenInfo lookAheadInfo(int steps, boolean skipWhitespaces) {
    final LexerPosition currentPosition = getDelegate().getCurrentPosition();
    final Lexer lookAheadLexer = getLookAheadLexer();
    lookAheadLexer.restore(currentPosition);

    try {
      while (steps > 0) {
        lookAheadLexer.advance();
        final IElementType type = lookAheadLexer.getTokenType();

        // At end of input the scan stops early, and the result carries a null type.
        if (type == null) break;

        if (skipWhitespaces && isWhitespace(type)) {
          continue;
        }

        steps--;
      }

      final TokenInfo result = new TokenInfo();
      result.updateData(lookAheadLexer.getTokenStart(), lookAheadLexer.getTokenEnd(), lookAheadLexer.getTokenType());
      return result;
    }
    finally {
      // Restoring in finally puts the position back even when the look-ahead lexer is the
      // delegate, so look-ahead never moves the real lexing position.
      lookAheadLexer.restore(currentPosition);
    }
  }

  private static boolean isWhitespace(IElementType type) {
    return WHITESPACES.contains(type);
  }

  protected boolean isTerminatedDeclaration() {
    int start = getTokenStart();
    // Cached answers: a token before a known '{' is part of a selector prelude, and one before a
    // known ';' or '}' is in a terminated declaration. Offsets only grow while lexing forward, so
    // one scan serves every token up to the index it found.
    if (start <= myNextLBraceIndex) {
      return false;
    }
    if (start <= myNextEndDeclarationTokenIndex) {
      return true;
    }

    IElementType type;
    final LexerPosition currentPosition = getDelegate().getCurrentPosition();
    final Lexer lookAheadLexer = getLookAheadLexer();
    lookAheadLexer.restore(currentPosition);
    try {
      do {
        // The scan may run to the end of a large file, so it checks for cancellation on every
        // step.
        ProgressManager.checkCanceled();
        lookAheadLexer.advance();
        type = lookAheadLexer.getTokenType();
        if (type == CSS_LBRACE) {
          myNextLBraceIndex = lookAheadLexer.getTokenStart();
          return false;
        }
      }
      while (type != null && !END_DECLARATION_TOKENS.contains(type));

      // Reached on ';', '}' or end of input (null type), all of which count as a terminated
      // declaration.
      myNextEndDeclarationTokenIndex = lookAheadLexer.getTokenStart();
      return true;
    }
    finally {
      lookAheadLexer.restore(currentPosition);
    }
  }
}
