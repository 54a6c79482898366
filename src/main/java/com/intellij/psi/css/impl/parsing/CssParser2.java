/*
 * Builds a PSI tree from CSS tokens through an IntelliJ PsiBuilder, as a recursive-descent parser.
 * A file root is not parsed in depth: its tokens are collapsed into one lazy stylesheet node, and
 * a later parse of that node walks the charset, imports, namespaces and rulesets. Declaration
 * blocks work the same way: each is skipped and collapsed unless the parseInlineCss flag is set,
 * and its content is parsed when the lazy block itself is parsed. Each parseX method checks the
 * current token, opens a marker, consumes tokens and closes the marker with an element type; it
 * returns false without consuming when its construct does not start at the current token. Mutable
 * fields (parseInlineCss, mySemicolonRequired, myIsMediaFeature, inKeyframesRuleset,
 * blockDeclarationSeen) carry context between nested calls and are set and reset around them. Many
 * protected hooks return fixed defaults that subclasses can override.
 */
package com.intellij.psi.css.impl.parsing;

import com.intellij.css.util.CssConstants;
import com.intellij.lang.ASTNode;
import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.WhitespacesAndCommentsBinder;
import com.intellij.lang.WhitespacesBinders;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.TokenType;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.util.CssStylesheetLazyElementType;
import com.intellij.psi.css.impl.util.table.CssVendorSpecificPropertyUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.ILazyParseableElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.ArrayUtil;

import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.psi.css.impl.CssAdvancedElementTypes.CSS_DECLARATION_BLOCK;
import static com.intellij.psi.css.impl.CssAdvancedElementTypes.CSS_LAZY_STYLESHEET;
import static com.intellij.psi.css.impl.CssAdvancedElementTypes.CSS_PAGE_BLOCK;
import static com.intellij.psi.css.impl.CssElementTypes.*;

/**
 * Per-parse state lives in fields (myBuilder and several flags), so an instance works on one
 * builder at a time. Every token access goes through myBuilder.
 */
public class CssParser2 implements CssParser {
  /**
   * Pseudo-class function names whose argument parsePseudoFunction reads as a selector list
   * instead of as generic pseudo terms. The lookup uses ArrayUtil.contains, so a name must match
   * an entry exactly, including case.
   */
  public static final String[] PSEUDOS_ACCEPTING_SELECTOR =
    {"global", "local", "is", "not", "where", "has", "host", "host-context", "slotted", "deep"};

  /**
   * Explicit combinator tokens. parseSelector consumes one between compound selectors, and
   * isRulesetStart accepts one as the first token, so a selector such as '> a' inside a block
   * still starts a ruleset.
   */
  public static final TokenSet SELECTORS_HIERARCHY_TOKENS =
    TokenSet.create(CSS_GT, CSS_GT_GT_GT, CSS_SLASHED_COMBINATOR, CSS_HAT, CSS_CAT, CSS_PLUS, CSS_TILDA);

  /**
   * Created in the constructor with this parser as its owner, so it reads tokens through the same
   * builder. parseFunctionAcceptingMathExpressions calls it once for each comma-separated
   * argument.
   */
  private final @NotNull CssMathParser MATH_PARSER;

  /**
   * True only between entering and leaving parseKeyframes. While it is set, parseKeyframesSelector
   * accepts any identifier as a keyframe selector, not only 'from' or 'to' before '{' or ','.
   */
  private boolean inKeyframesRuleset = false;
  /**
   * Whether the item just parsed in a declaration block must be followed by ';'.
   * parseSingleDeclarationInBlock clears it after nested rules, at-rules and page margin rules,
   * and sets it back to true before an ordinary declaration.
   */
  private boolean mySemicolonRequired = true;
  /**
   * Set by parseMediaExpression only while the content of one '(...)' media expression is parsed.
   * It makes parseSingleDeclarationInBlock skip the at-rule and ruleset attempts and try range
   * syntax such as 'width >= 400px' first.
   */
  protected boolean myIsMediaFeature = false;

  public CssParser2() {
    MATH_PARSER = new CssMathParser(this);
  }

  /**
   * Shared leading-comments binder. It is applied to the root, the ruleset list and the import
   * list, so comments just before them end up inside the element.
   */
  public WhitespacesAndCommentsBinder getCommentsBeforeBinder() {
    return commentsBefore;
  }

  private final WhitespacesAndCommentsBinder commentsBefore =
    WhitespacesBinders.leadingCommentsBinder(getCommentTokenTypes());

  /**
   * Returns 0 when the bordering whitespace and comment tokens are exactly one whitespace token,
   * and the full count otherwise. On a left edge, 0 puts that whitespace inside the element and
   * the full count leaves every token outside; on a right edge the meanings swap. For example,
   * [WS] gives 0 and [WS, COMMENT] gives 2.
   */
  private static final WhitespacesAndCommentsBinder emptyBeforeWithMoreThanOneWhiteSpaceR = new WhitespacesAndCommentsBinder() {
    @Override
    public int getEdgePosition(List<? extends IElementType> tokens, boolean atStreamEdge, TokenTextGetter getter) {
      if (tokens.size() == 1 && tokens.get(0) == CSS_WHITE_SPACE) return 0;
      return tokens.size();
    }
  };

  @Override
  public final @Nullable IElementType getTokenType() {
    return myBuilder.getTokenType();
  }

  @Override
  public final @Nullable IElementType rawLookup(int steps) {
    return myBuilder.rawLookup(steps);
  }

  @Override
  public final @Nullable IElementType lookAhead(int steps) {
    return myBuilder.lookAhead(steps);
  }

  /**
   * Set by parse(root, builder) before anything else runs. Every helper reads and advances this
   * builder, so no other method may be called before that.
   */
  protected PsiBuilder myBuilder;

  public final @Nullable String getTokenText() {
    return myBuilder.getTokenText();
  }

  @Override
  public void addToken() {
    myBuilder.advanceLexer();
  }

  @Override
  public void addSingleToken() {
    myBuilder.advanceLexer();
  }

  /**
   * Element types for the fully parsed stylesheet and the collapsed stylesheet. Subclasses may
   * return their own types.
   */
  protected IElementType getStylesheetElementType() {
    return CSS_STYLESHEET;
  }

  protected IElementType getStylesheetLazyElementType() {
    return CSS_LAZY_STYLESHEET;
  }

  /**
   * Stores the builder, builds the tree under a root marker and returns the finished AST.
   * parse(root) closes the root marker last, so it encloses every other element.
   */
  public @NotNull ASTNode parse(final @NotNull IElementType root,
                                final @NotNull PsiBuilder builder) {
    myBuilder = builder;
    parse(root);
    return myBuilder.getTreeBuilt();
  }

  protected void parse(final IElementType root) {
    PsiBuilder.Marker rootMarker = myBuilder.mark();

    // Read before any marker work. getTokenType skips whitespace and comments, so null here means
    // the input holds nothing else, and that selects the special left binder for the stylesheet.
    final boolean hasCommentsAndWhitespacesOnly = myBuilder.getTokenType() == null;
    // A file root is not parsed in depth: every token is consumed and collapsed into one lazy
    // stylesheet leaf, whose text is parsed later through the CssStylesheetLazyElementType branch
    // below.
    if (root instanceof IFileElementType) {
      PsiBuilder.Marker styleSheet = myBuilder.mark();

      while (myBuilder.getTokenType() != null) { // To the end of the file
        myBuilder.advanceLexer();
      }

      // collapse turns every token under the marker into a single leaf of the lazy type.
      styleSheet.collapse(getStylesheetLazyElementType());
      WhitespacesAndCommentsBinder leftBinder = getStylesheetLeftBinder(hasCommentsAndWhitespacesOnly);
      // Greedy right binding keeps trailing whitespace and comments inside the stylesheet instead
      // of leaving them under the root.
      styleSheet.setCustomEdgeTokenBinders(leftBinder, WhitespacesBinders.GREEDY_RIGHT_BINDER);
    }
    else if (root instanceof CssStylesheetLazyElementType) {
      PsiBuilder.Marker stylesheet = createCompositeElement();
      parseCharset();
      skipSgmlCommentDelimiters(true);
      parseImportList();
      parseNamespaceList();
      // With false, a stray '}' does not stop the list: parseRulesetListItem consumes it as an
      // error and parsing goes on to the end of input.
      parseRulesetList(false);
      skipSgmlCommentDelimiters(true);
      stylesheet.done(getStylesheetElementType());
      WhitespacesAndCommentsBinder leftBinder = getStylesheetLeftBinder(hasCommentsAndWhitespacesOnly);
      stylesheet.setCustomEdgeTokenBinders(leftBinder, WhitespacesBinders.GREEDY_RIGHT_BINDER);
    }
    else if (root == CSS_PAGE_BLOCK) {
      // Any other root is the text of one collapsed declaration block. Setting parseInlineCss
      // makes parseDeclarationBlock parse that content now instead of collapsing it again. The
      // page block type also allows page margin rules.
      parseInlineCss = true;
      parseDeclarationBlock(CSS_PAGE_BLOCK);
    }
    else {
      parseInlineCss = true;
      parseDeclarationBlock();
    }

    rootMarker.done(root);
    // Comments before the first token are bound to the root, and the greedy right binder keeps
    // trailing ones inside it.
    rootMarker.setCustomEdgeTokenBinders(commentsBefore, WhitespacesBinders.GREEDY_RIGHT_BINDER);
  }

  /**
   * When the input holds only comments and whitespace, the stylesheet takes in at most one single
   * leading whitespace token. Otherwise the greedy binder pulls all leading whitespace and
   * comments into it.
   */
  public WhitespacesAndCommentsBinder getStylesheetLeftBinder(boolean hasCommentsAndWhitespacesOnly) {
    return hasCommentsAndWhitespacesOnly ? emptyBeforeWithMoreThanOneWhiteSpaceR : WhitespacesBinders.GREEDY_LEFT_BINDER;
  }

  protected TokenSet getCommentTokenTypes() {
    return CssElementTypes.COMMENTS;
  }

  @Override
  public final @NotNull PsiBuilder.Marker createCompositeElement() {
    return myBuilder.mark();
  }

  /**
   * A simple selector can begin with a type name, '*' or '&'. The optional namespace bar and the
   * suffixes are handled in parseSimpleSelector.
   */
  protected boolean isSimpleSelectorStart() {
    IElementType tokenType = getTokenType();
    return isIdent(tokenType) || tokenType == CSS_ASTERISK || tokenType == CSS_AMPERSAND;
  }

  public boolean isIdent(IElementType type) {
    return type == CSS_IDENT;
  }

  @Override
  public final boolean isIdent() {
    return isIdent(getTokenType());
  }

  /**
   * The keyword may arrive as an identifier or, when '(' follows it directly, as a function token,
   * so both are accepted. The text match ignores case, so 'AND' and 'and(' both qualify.
   */
  protected boolean isOrToken() {
    return (isIdent() || getTokenType() == CSS_FUNCTION_TOKEN) &&
           "or".equalsIgnoreCase(getTokenText());
  }

  protected boolean isAndToken() {
    return (isIdent() || getTokenType() == CSS_FUNCTION_TOKEN) &&
           "and".equalsIgnoreCase(getTokenText());
  }

  protected boolean isNotToken() {
    return (isIdent() || getTokenType() == CSS_FUNCTION_TOKEN) &&
           "not".equalsIgnoreCase(getTokenText());
  }

  /**
   * Tokens that can open a selector: anything parseSimpleSelector handles ('*', '&', '.', '#',
   * ':', '[', '|' and type names) plus a leading combinator.
   */
  protected boolean isRulesetStart() {
    IElementType type = getTokenType();
    return isSimpleSelectorStart() ||
           type == CSS_AMPERSAND ||
           type == CSS_PERIOD ||
           type == CSS_HASH ||
           type == CSS_COLON ||
           type == CSS_LBRACKET ||
           type == CSS_PIPE ||
           SELECTORS_HIERARCHY_TOKENS.contains(type);
  }

  /**
   * getTokenType skips whitespace and comments, so this is true only at the real end of input.
   */
  public boolean isDone() {
    return getTokenType() == null;
  }

  /**
   * Places an empty error element at the current position without consuming a token.
   */
  protected void createErrorElement(@NlsContexts.ParsingError @NotNull String message) {
    myBuilder.mark().error(message);
  }

  /**
   * On a match the token is consumed. Otherwise an error is built from the 'expected' message and
   * the given text, and nothing is consumed, so the caller decides how to recover.
   */
  protected boolean addTokenOrError(IElementType expectedTokenType, @NlsContexts.ParsingError String message) {
    if (getTokenType() == expectedTokenType) {
      addSingleToken();
      return true;
    }
    else {
      createErrorElement(CssBundle.message("parsing.error.0.expected", message));
      return false;
    }
  }

  protected void addSemicolonOrError() {
    addTokenOrError(CSS_SEMICOLON, "';'");
  }

  @Override
  public boolean addIdentOrError() {
    if (getTokenType() == CSS_IDENT) {
      addSingleToken();
      return true;
    }
    else {
      createErrorElement(CssBundle.message("parsing.error.identifier.expected"));
      return false;
    }
  }

  protected void addRParenOrError() {
    addTokenOrError(CSS_RPAREN,  "')'");
  }

  /**
   * Skips SGML comment delimiters ({@code <!--} and {@code -->}).
   *
   * @param parseInnerStylesheet true if we are parsing inner stylesheet
   */
  protected void skipSgmlCommentDelimiters(final boolean parseInnerStylesheet) {
    // With parseInnerStylesheet true, runs of '<!--' and '-->' are consumed and the first other
    // token stops the loop; a '-->' that follows a '<!--' in the same run is left unconsumed. With
    // false, everything after a '<!--' is consumed up to and including the next '-->', so '<!-- a
    // { } -->' is removed in one call. If no delimiter is current, nothing is consumed.
    boolean seenCDO = false;
    while (!isDone()) {
      IElementType tokenType = getTokenType();
      if (tokenType == CSS_CDO || tokenType == CSS_CDC || (!parseInnerStylesheet && seenCDO)) {
        if (tokenType == CSS_CDO) {
          seenCDO = true;
        }
        else if (tokenType == CSS_CDC) {
          if (seenCDO) {
            if (!parseInnerStylesheet) {
              addToken();
            }
            return;
          }
        }

        addToken();
      }
      else {
        return;
      }
    }
  }

  protected void parseRulesetList(boolean stopOnRBrace) {
    // Items are parsed until the end of input or until parseRulesetListItem returns false. After
    // each item, SGML delimiters between items are skipped.
    PsiBuilder.Marker rulesetList = createCompositeElement();

    boolean endedWithCdc = false;
    while (!isDone() && parseRulesetListItem(stopOnRBrace)) {
      // A '-->' that is the last significant token ends the list. It is consumed only after the
      // list marker closes, so it lies outside CSS_RULESET_LIST.
      if (myBuilder.getTokenType() == CSS_CDC && myBuilder.lookAhead(1) == null) { // Patch for end-comment tags
        endedWithCdc = true;
        break;
      }
      skipSgmlCommentDelimiters(true);
    }

    rulesetList.done(CSS_RULESET_LIST);
    rulesetList.setCustomEdgeTokenBinders(commentsBefore, WhitespacesBinders.GREEDY_RIGHT_BINDER);

    if (endedWithCdc) {
      addToken(); // Patch for end-comment tag
    }
  }

  protected boolean parseRulesetListItem(final boolean stopOnRBrace) {
    // Tries a charset, then a stylesheet item, then a bare brace block (only outside a block
    // body). If none matches and the list must go on, one token is consumed as an error. So each
    // call parses something, consumes a token or returns false. A '-->' is the one exception: it
    // is left for the caller's skipSgmlCommentDelimiters.
    if (parseCharset() || parseStylesheetItem() || (!parseInlineCss && parseDeclarationBlock())) {
      return true;
    }
    else if (!(isDone() || stopOnRBrace && getTokenType() == CSS_RBRACE)) {
      if (getTokenType() != CSS_CDC) {  // Skip error if we got CDC or EOF
        if (!parseInlineCss &&
            getTokenType() == CSS_RBRACE) {
          // A '}' with no matching '{' at stylesheet level is wrapped with the 'opening brace
          // expected' error.
          PsiBuilder.Marker errorElement = myBuilder.mark();
          addToken();
          errorElement.error(CssBundle.message("parsing.error.opening.brace.expected"));
        }
        else {
          //before declaration block all the cases of tokens are already handled and we can just try to make them error elements
          if (!isExpectedTokenAfterDeclarationBlock()) { //but unless the file is just completed with "{content;" and report error in code-completion purpose
            myBuilder.error(CssBundle.message("parsing.error.unexpected.token"));
          }
          addToken();
        }
      }

      return true;
    }

    return false;
  }

  /**
   * Returns the inline flag, so parseRulesetListItem skips unexpected tokens in a block body
   * without an error.
   */
  protected boolean isExpectedTokenAfterDeclarationBlock() {
    return parseInlineCss;
  }

  private boolean parseCharset() {
    // '@charset' is followed by a string and ';'. A missing string is not reported here, only a
    // missing ';'.
    if (getTokenType() != CSS_CHARSET_SYM) {
      return false;
    }

    PsiBuilder.Marker charset = createCompositeElement();

    addToken();
    parseCssString();
    addSemicolonOrError();
    charset.done(CSS_CHARSET);
    return true;
  }

  protected boolean parseValueAtRule() {
    // '@value' has two forms: an import, detected by scanning ahead, or a declaration. Both end
    // with a ';' check.
    if (getTokenType() != CSS_VALUE_SYM) {
      return false;
    }

    PsiBuilder.Marker valueAtRule = createCompositeElement();
    addToken();

    if (!parseValueImport()) {
      parseValueDeclaration();
    }

    addTokenOrError(CSS_SEMICOLON, "';'");
    valueAtRule.done(CSS_VALUE_RULE);
    return true;
  }

  private boolean parseValueImport() {
    if (getTokenType() == null) {
      return false;
    }
    // @value name from filename; 
    // @value name as alias from filename;
    PsiBuilder.Marker temp = createCompositeElement();
    // Speculative scan. The first token is consumed before any check, so it is never taken as the
    // 'from' keyword. The scan stops at ';' or the end of input and looks for the identifier
    // 'from' followed by a string or an identifier. Both outcomes roll back, so doParseValueImport
    // or parseValueDeclaration starts again at the first token. For 'a as b from "x"' the scan
    // finds 'from' followed by a string and returns true.
    addToken();

    while (!isDone() && getTokenType() != CSS_SEMICOLON) {
      if (getTokenType() == CSS_IDENT && "from".equals(getTokenText())) {
        addToken();
        IElementType next = getTokenType();
        if (next == CSS_STRING_TOKEN || next == CSS_IDENT) {
          temp.rollbackTo();
          doParseValueImport();
          return true;
        }
      }
      addToken();
    }
    temp.rollbackTo();
    return false;
  }

  private void doParseValueImport() {
    PsiBuilder.Marker valueImport = createCompositeElement();

    // An optional '(' wraps the alias list. The matching ')' is checked only when the list begins
    // with an identifier.
    boolean paren = getTokenType() == CSS_LPAREN;
    if (paren) addToken();

    if (getTokenType() == CSS_IDENT) {
      parseValueImportedAliasList();
      if (paren) addTokenOrError(CSS_RPAREN, "')'");
    }
    else {
      createErrorElement(CssBundle.message("parsing.error.identifier.expected"));
    }

    if (getTokenType() == CSS_IDENT && "from".equals(getTokenText())) {
      addToken();
    }
    else {
      // When 'from' is missing, tokens are skipped to ';', the end of input or a later 'from'. If
      // no 'from' is found, the import ends there without a path.
      createErrorElement(CssBundle.message("parsing.error.from.expected"));
      while (!isDone() && getTokenType() != CSS_SEMICOLON && (getTokenType() != CSS_IDENT || !"from".equals(getTokenText()))) {
        addToken();
      }
      if (getTokenType() != CSS_IDENT || !"from".equals(getTokenText())) {
        valueImport.done(CSS_VALUE_IMPORT);
        return;
      }
      addToken();
    }

    // The path may be a string or a bare identifier.
    if (getTokenType() == CSS_STRING_TOKEN) {
      parseCssString();
    }
    else if (getTokenType() == CSS_IDENT) {
      addToken();
    }
    else {
      createErrorElement(CssBundle.message("parsing.error.file.path.expected"));
    }

    valueImport.done(CSS_VALUE_IMPORT);
  }

  private void parseValueImportedAliasList() {
    PsiBuilder.Marker list = createCompositeElement();
    // Aliases are separated by commas. For 'a, b' the loop ends at the first token that is not a
    // comma. For 'a,' the comma is consumed, no alias follows, and 'identifier expected' is
    // placed.
    if (parseValueImportedAlias()) {
      do {
        if (getTokenType() != CSS_COMMA) {
          list.done(CSS_VALUE_IMPORTED_ALIAS_LIST);
          return;
        }
        addToken();
      }
      while (parseValueImportedAlias());
      createErrorElement(CssBundle.message("parsing.error.identifier.expected"));
    }
    list.done(CSS_VALUE_IMPORTED_ALIAS_LIST);
  }

  private boolean parseValueImportedAlias() {
    if (getTokenType() != CSS_IDENT) {
      return false;
    }

    PsiBuilder.Marker element = createCompositeElement();

    addToken();
    // With 'name as alias', the alias element also holds 'as' and the new name; without 'as' it
    // holds just the name.
    if (getTokenType() == CSS_IDENT && "as".equals(getTokenText())) {
      addToken();
      addIdentOrError();
    }

    element.done(CSS_VALUE_IMPORTED_ALIAS);
    return true;
  }

  private void parseValueDeclaration() {
    PsiBuilder.Marker valueDecl = createCompositeElement();

    addIdentOrError();
    if (getTokenType() == CSS_COLON) {
      addToken();
    }

    PsiBuilder.Marker valueValue = createCompositeElement();

    // A lone string right before ';' becomes a CSS_STRING element. Any other value is kept as raw
    // tokens up to ';' or the end of input, for example '1px solid red'. The colon after the name
    // is optional.
    if (getTokenType() == CSS_STRING_TOKEN && lookAhead(1) == CSS_SEMICOLON) {
      parseCssString();
    }
    else {
      while (!isDone() && getTokenType() != CSS_SEMICOLON) {
        addToken();
      }
    }

    valueValue.done(CSS_VALUE_VALUE);
    valueDecl.done(CSS_VALUE_DECLARATION);
  }

  protected boolean parseGenericAtRule() {
    return parseGenericAtRule(CSS_ATKEYWORD, CSS_GENERIC_AT_RULE, false);
  }

  private boolean parseGenericAtRule(final @NotNull IElementType atKeywordElementType,
                                     final @NotNull IElementType atRuleElementType,
                                     final boolean withNestedRulesets) {
    // The prelude is every token up to '{', '}', another at-keyword or the end of input. A ';'
    // inside it ends a rule that has no block, as in '@foo bar;'.
    if (getTokenType() != atKeywordElementType) {
      return false;
    }

    PsiBuilder.Marker atRule = createCompositeElement();
    addToken();
    while (!isDone() &&
           getTokenType() != CSS_LBRACE &&
           getTokenType() != CSS_RBRACE &&
           getTokenType() != CSS_ATKEYWORD) {
      if (getTokenType() == CSS_SEMICOLON) {
        addToken();
        atRule.done(atRuleElementType);
        return true;
      }
      addToken();
    }

    // With nested rulesets, a block is parsed only when '{' is current, so a rule that ends at '}'
    // or at another at-keyword gets no block.
    if (withNestedRulesets) {
      if (getTokenType() == CSS_LBRACE) {
        parseDeclarationBlock();
      }
    }
    else {
      // Without nested rulesets, the block is parsed. If that fails, or the last raw token is not
      // '}', the whole rule is rolled back and parsed again with withNestedRulesets true. That
      // second call never rolls back, so there is at most one retry.
      if (!parseDeclarationBlock() || myBuilder.rawLookup(-1) != CSS_RBRACE) {
        atRule.rollbackTo();
        return parseGenericAtRule(atKeywordElementType, atRuleElementType, true);
      }
    }

    atRule.done(atRuleElementType);
    return true;
  }

  protected boolean parseSimpleAtRule(final IElementType atRuleSym, final IElementType resultElementType) {
    // The keyword must be followed directly by a block; no prelude is parsed.
    if (getTokenType() != atRuleSym) {
      return false;
    }

    PsiBuilder.Marker element = createCompositeElement();
    addToken();
    parseDeclarationBlock();
    element.done(resultElementType);
    return true;
  }

  protected boolean parseAllSimpleAtRules() {
    return parseFontFace() || parseViewPort();
  }

  private boolean parseFontFace() {
    return parseSimpleAtRule(CSS_FONTFACE_SYM, CSS_FONTFACE);
  }

  private boolean parseViewPort() {
    return parseSimpleAtRule(CSS_VIEWPORT_SYM, CSS_VIEWPORT);
  }

  protected boolean parseKeyframes() {
    if (getTokenType() != CSS_KEYFRAMES_SYM) {
      return false;
    }

    // Set before the name and selectors are parsed and cleared before returning, so
    // parseKeyframesSelector accepts any identifier as a selector only within this rule.
    inKeyframesRuleset = true;
    PsiBuilder.Marker keyframes = createCompositeElement();
    addToken();

    boolean parsedName = parseKeyframesName();

    // An invalid name is not fatal: tokens up to '{' or '}' are wrapped in one error, and parsing
    // continues at the brace.
    if (!parsedName) {
      PsiBuilder.Marker error = createCompositeElement();
      while (!isDone() && getTokenType() != CSS_LBRACE && getTokenType() != CSS_RBRACE) {
        addToken();
      }
      error.error(CssBundle.message("parsing.error.invalid.keyframes.name"));
    }

    if (addTokenOrError(CSS_LBRACE, "'{'")) {
      // In this mode a '<!--' swallows everything up to the next '-->'. The loop stops at '}', at
      // the end of input or at the first ruleset that fails, and the closing brace is then
      // required.
      skipSgmlCommentDelimiters(false);

      while (!isDone() && getTokenType() != CSS_RBRACE) {
        boolean rulesetParsingResult = parseKeyframesRuleset();
        skipSgmlCommentDelimiters(false);
        if (!rulesetParsingResult) {
          break;
        }
      }

      addTokenOrError(CSS_RBRACE, "'}'");
    }

    keyframes.done(CSS_KEYFRAMES_RULE);
    inKeyframesRuleset = false;
    return true;
  }

  protected boolean parseKeyframesName() {
    if (isIdent()) {
      return addIdentOrError();
    }

    if (parseCssString()) {
      return true;
    }

    // Third form, ':name(ident)' or ':name()'. The check wants a colon and a function token, skips
    // position 2 where '(' is expected, and then wants ')' at 3, or an identifier at 3 and ')' at
    // 4. The colon, name and '(' are consumed. For ':name()', addIdentOrError reports the missing
    // identifier without consuming, and the last addToken takes the ')'.
    if (getTokenType() == CSS_COLON
        && lookAhead(1) == CSS_FUNCTION_TOKEN
        && (
        lookAhead(3) == CSS_RPAREN
        || lookAhead(3) == CSS_IDENT && lookAhead(4) == CSS_RPAREN)
    ) {
      addToken();
      addToken();
      addToken();
      addIdentOrError();
      addToken();

      return true;
    }


    return false;
  }

  protected boolean parseKeyframesRuleset() {
    // The ruleset marker is kept only when both a selector list and a block parse. If the selector
    // list fails, it rolls itself back, so nothing is consumed and false is returned. A selector
    // list with no block keeps its tokens and an error region up to '{' or '}', but the ruleset
    // wrapper is dropped.
    PsiBuilder.Marker ruleset = createCompositeElement();

    boolean result = false;

    if (parseKeyframeSelectorList()) {
      if (parseDeclarationBlock()) {
        result = true;
      }
      else {
        PsiBuilder.Marker error = createCompositeElement();
        while (!isDone() && getTokenType() != CSS_LBRACE && getTokenType() != CSS_RBRACE) {
          addToken();
        }
        error.error(CssBundle.message("parsing.error.keyframe.block.expected"));
      }
    }

    if (result) {
      ruleset.done(CSS_RULESET);
    }
    else {
      ruleset.drop();
    }

    return result;
  }

  private void parseImportList() {
    // The list marker opens only when '@import' or '@layer' is current. Import and layer items may
    // then alternate in any order.
    if (!canStartImportList(getTokenType())) {
      return;
    }
    PsiBuilder.Marker importList = createCompositeElement();

    while (parseImport() || parseLayer()) {
      skipSgmlCommentDelimiters(true);
    }

    importList.done(CSS_IMPORT_LIST);
    // Passing null leaves the right edge binder as it is; only the left edge gets the
    // leading-comments binder.
    importList.setCustomEdgeTokenBinders(commentsBefore, null);
  }

  protected boolean parseNamespaceList() {
    // Consecutive '@namespace' rules are grouped. Returns false without creating anything when the
    // first token is not '@namespace'.
    if (getTokenType() != CSS_NAMESPACE_SYM) {
      return false;
    }

    PsiBuilder.Marker namespaceList = createCompositeElement();

    while (parseNamespace()) {
      skipSgmlCommentDelimiters(true);
    }

    namespaceList.done(CSS_NAMESPACE_LIST);
    return true;
  }

  protected boolean parseNamespace() {
    if (getTokenType() != CSS_NAMESPACE_SYM) {
      return false;
    }

    PsiBuilder.Marker namespace = createCompositeElement();
    // '@namespace', an optional prefix, a url or string, then ';'. A missing reference and a
    // missing ';' each get their own error, and parsing continues.
    addToken();
    parseNamespaceName();
    if (!parseUriOrString()) {
      createErrorElement(CssBundle.message("parsing.error.url.or.string.expected"));
    }
    addSemicolonOrError();
    namespace.done(CSS_NAMESPACE);
    return true;
  }

  protected boolean parseNamespaceName() {
    if (isIdent()) {
      return addIdentOrError();
    }

    return false;
  }

  protected boolean parseUriOrString() {
    return parseUri() || parseCssString();
  }

  protected boolean parseCssString() {
    if (getTokenType() != CSS_STRING_TOKEN) {
      return false;
    }

    PsiBuilder.Marker string = createCompositeElement();
    addToken();
    string.done(CSS_STRING);
    return true;
  }

  protected boolean parseImportReference() {
    return parseUriOrString();
  }

  protected boolean parseImport() {
    if (getTokenType() != CSS_IMPORT_SYM) {
      return false;
    }

    // The parts are read in a fixed order: the reference, the source/prefix/theme functions, a
    // layer, those functions again, a supports(...) condition, and then a media list unless ';' is
    // already current. Each optional part consumes nothing when it is absent.
    PsiBuilder.Marker anImport = createCompositeElement();
    addToken();

    if (!parseImportReference()) {
      createErrorElement(CssBundle.message("parsing.error.url.or.string.expected"));
    }

    parseTailwindCssFunctions();

    parseImportLayer();

    parseTailwindCssFunctions();

    parseImportSupportsCondition();

    if (getTokenType() != CSS_SEMICOLON) {
      parseMediumList();
    }
    addSemicolonOrError();
    anImport.done(CSS_IMPORT);
    return true;
  }

  private void parseImportLayer() {
    // [ LAYER | LAYER <layer-name> | LAYER() ]
    if (getTokenType() == CSS_IDENT && "layer".equals(getTokenText())) {
      // A bare 'layer' becomes an empty CSS_IMPORT_LAYER. For 'layer(', the '(' must be the very
      // next raw token.
      PsiBuilder.Marker layer = createCompositeElement();
      addToken();
      layer.done(CSS_IMPORT_LAYER);
    }
    else if (getTokenType() == CSS_FUNCTION_TOKEN && "layer".equals(getTokenText()) && rawLookup(1) == CSS_LPAREN) {
      PsiBuilder.Marker layer = createCompositeElement();
      addToken();
      addToken();
      parseImportLayerArg();
      addTokenOrError(CSS_RPAREN, "')'");
      layer.done(CSS_IMPORT_LAYER);
    }
  }

  private void parseImportLayerArg() {
    // <ident> [ '.' <ident> ]*
    if (addIdentOrError()) {
      // Dotted layer name: 'a.b.c' consumes ident, period, ident, period, ident. A period with no
      // identifier after it stops the loop once its error is placed.
      while (getTokenType() == CSS_PERIOD) {
        addToken();
        if (!addIdentOrError()) {
          break;
        }
      }
    }
    // Anything left before ')' is reported once and skipped up to ')', ';', '{' or '}', so the ')'
    // check that follows lines up.
    if (getTokenType() != CSS_RPAREN) {
      createErrorElement(CssBundle.message("parsing.error.closing.parenthesis.expected"));
      advanceUntil(CSS_RPAREN, CSS_SEMICOLON, CSS_LBRACE, CSS_RBRACE);
    }
  }

  /**
   * Parses Tailwind CSS functions of an import.
   */
  private void parseTailwindCssFunctions() {
    // source(<string>) | prefix(<ident>) | theme(<ident>, ...)
    while (
      parseTailwindCssFunction("source", CSS_IMPORT_SOURCE)
      || parseTailwindCssFunction("prefix", CSS_IMPORT_PREFIX)
      || parseTailwindCssFunction("theme", CSS_IMPORT_THEME)
      ) {
    }
  }

  /**
   * The caller repeats its source, prefix and theme calls until none of them matches, so these
   * functions may appear in any order and any number of times. A name matches only when the
   * function token text equals it exactly and '(' is the next raw token.
   */
  private boolean parseTailwindCssFunction(
    @NotNull String functionName,
    @NotNull IElementType functionElementType
  ) {
    // <functionName>(args)
    if (getTokenType() != CSS_FUNCTION_TOKEN) return false;
    if (!functionName.equals(getTokenText())) return false;
    if (rawLookup(1) != CSS_LPAREN) return false;

    PsiBuilder.Marker function = createCompositeElement();

    addToken();
    addToken();

    // lazy implementation swallowing everything
    while (true) {
      // The body consumes identifiers, commas, periods and strings in any mix and stops at the
      // first other token, where ')' is required. 'theme(a.b, c)' is consumed whole, while
      // 'source(1)' stops at the number and reports that ')' is expected.
      if (ArrayUtil.contains(
        getTokenType(),
        CSS_IDENT,
        CSS_COMMA,
        CSS_PERIOD
      )) {
        addToken();
      }
      else if (getTokenType() == CSS_STRING_TOKEN) {
        parseCssString();
      }
      else {
        break;
      }
    }

    addTokenOrError(CSS_RPAREN, "')'");

    function.done(functionElementType);

    return true;
  }

  protected boolean parseImportSupportsCondition() {
    // For 'supports(', the '(' must be the next raw token. The argument is a supports condition or
    // a single declaration, as in 'supports(display: grid)'. If neither parses, only the error is
    // placed and ')' is not checked.
    if (isSupportsClause(getTokenType(), getTokenText()) && rawLookup(1) == CSS_LPAREN) {
      PsiBuilder.Marker supports = createCompositeElement();

      addToken();
      addToken();

      if (!parseSupportsCondition() && !parseSingleDeclarationInBlock()) {
        createErrorElement(CssBundle.message("parsing.error.supports.condition.or.declaration.expected"));
      }
      else {
        addRParenOrError();
      }

      supports.done(CSS_SUPPORTS);
      return true;
    }

    return false;
  }

  protected boolean canStartImportList(final IElementType tokenType) {
    // An import list may start with '@import' or '@layer', matching the loop in parseImportList.
    return tokenType == CSS_IMPORT_SYM || tokenType == CSS_LAYER_SYM;
  }

  protected boolean parseStylesheetItem() {
    // A ruleset is tried first. Each at-rule parser in the chain returns false without consuming
    // when its keyword token is not current. An '@import' that appears after rulesets is still
    // accepted here. Any other at-keyword goes to the parseAtRule hook and then to the generic
    // at-rule parser.
    if (parseRuleset()) {
      return true;
    }

    IElementType tokenType = getTokenType();
    if (!(parsePage() ||
          parseKeyframes() ||
          parseMedia() ||
          parseCustomProperty() ||
          parseContainer() ||
          parseLayer() ||
          parseStartingStyle() ||
          parseViewTransition() ||
          parseSupports() ||
          parseFontPaletteValues() ||
          parseAllSimpleAtRules() ||
          parseValueAtRule() ||
          parseScope() ||
          parseCounterStyle() ||
          parseRegion() ||
          parseDocument())) {
      if (parseImport()) return true;

      if (tokenType == CSS_ATKEYWORD && (parseAtRule() || parseGenericAtRule())) {
        return true;
      }
      return false;
    }
    return true;
  }

  protected boolean parseContainer() {
    // '@container', '@layer', '@starting-style' and '@view-transition' all use the generic at-rule
    // parser with nested rulesets, each keyed by its own keyword token type.
    return parseGenericAtRule(CSS_CONTAINER_SYM, CSS_CONTAINER, true);
  }

  protected boolean parseLayer() {
    return parseGenericAtRule(CSS_LAYER_SYM, CSS_LAYER, true);
  }

  protected boolean parseStartingStyle() {
    return parseGenericAtRule(CSS_STARTING_STYLE_SYM, CSS_STARTING_STYLE, true);
  }

  protected boolean parseViewTransition() {
    return parseGenericAtRule(CSS_VIEW_TRANSITION_SYM, CSS_VIEW_TRANSITION, true);
  }

  protected boolean parseDocument() {
    // A '{' right after the keyword means the function expected there is missing, and that gets an
    // error. Otherwise every token up to '{' is taken as the condition, without further structure.
    if (getTokenType() == CssElementTypes.CSS_DOCUMENT_SYM) {
      PsiBuilder.Marker marker = createCompositeElement();
      addToken();
      if (getTokenType() == CSS_LBRACE) {
        createErrorElement(CssBundle.message("parsing.error.function.expected"));
      }
      while (getTokenType() != null && getTokenType() != CSS_LBRACE) {
        addToken();
      }
      parseDeclarationBlock();
      marker.done(CssElementTypes.CSS_DOCUMENT_RULE);
      return true;
    }
    return false;
  }

  protected boolean parseRegion() {
    // The keyword, one selector, then a block.
    if (getTokenType() == CssElementTypes.CSS_REGION_SYM) {
      PsiBuilder.Marker marker = createCompositeElement();
      addToken();
      parseSelector();
      parseDeclarationBlock();
      marker.done(CssElementTypes.CSS_REGION_RULE);
      return true;
    }
    return false;
  }

  protected boolean parseAtRule() {
    return false;
  }

  protected boolean parseScope() {
    if (getTokenType() != CSS_SCOPE_SYM) {
      return false;
    }

    PsiBuilder.Marker scope = createCompositeElement();
    addToken();
    // Accepted forms: '@scope {', '@scope (A) {', '@scope (A) to (B) {' and '@scope to (B) {'.
    // Anything else before '{' gets 'opening parenthesis expected' and is parsed as a bare
    // selector list; the '(' and 'to' checks still run after it.
    if (getTokenType() != CSS_LBRACE) {
      if (getTokenType() != CSS_LPAREN && !"to".equals(getTokenText())) {
        createErrorElement(CssBundle.message("parsing.error.opening.parenthesis.expected"));
        parseSelectorList();
      }
      if (getTokenType() == CSS_LPAREN) parseParenthesisedSelectorList();
      if ("to".equals(getTokenText())) {
        addToken();
        parseParenthesisedSelectorList();
      }
    }
    parseDeclarationBlock();
    scope.done(CSS_SCOPE_RULE);
    return true;
  }

  private void parseParenthesisedSelectorList() {
    addLParenOrError();
    parseSelectorList();
    addRParenOrError();
  }

  protected boolean parseCounterStyle() {
    if (getTokenType() != CSS_COUNTER_STYLE_SYM) {
      return false;
    }

    PsiBuilder.Marker counterStyle = createCompositeElement();
    addToken();
    // A missing name is reported, and the block is parsed anyway.
    addIdentOrError();
    parseDeclarationBlock();
    counterStyle.done(CSS_COUNTER_STYLE_RULE);
    return true;
  }

  protected boolean parsePage() {
    if (getTokenType() != CSS_PAGE_SYM) {
      return false;
    }

    PsiBuilder.Marker page = createCompositeElement();
    addToken();
    parsePageSelectors();
    // The page block type lets the block parser accept page margin rules inside.
    parseDeclarationBlock(CSS_PAGE_BLOCK);
    page.done(CSS_PAGE);
    return true;
  }

  private void parsePageSelectors() {
    // Selectors are separated by commas. If the first selector is missing, the list ends with no
    // error; a selector missing after a comma is reported.
    final boolean isPseudoPageStartedCorrectly = parsePageSelector();
    if (!isPseudoPageStartedCorrectly) {
      return;
    }

    while (getTokenType() == CSS_COMMA) {
      addToken();
      if (!parsePageSelector()) {
        createErrorElement(CssBundle.message("parsing.error.page.selector.expected"));
      }
    }
  }

  private boolean parsePageSelector() {
    if (!(isIdent() || getTokenType() == CSS_COLON)) {
      return false;
    }

    boolean result = false;

    if (isIdent()) {
      addIdentOrError();
      result = true;
    }

    // Pseudo-pages attach only without whitespace once a name has been read. 'first:left' gives
    // the name plus a pseudo-page; 'first :left' stops at the space; ':left :right' reads ':left'
    // and stops before ':right'. Whitespace right after a colon is reported as a missing
    // identifier.
    while ((!result || !hasWhitespaceBefore()) && getTokenType() == CSS_COLON) {
      PsiBuilder.Marker pseudoPage = createCompositeElement();
      addToken();

      if (!hasWhitespaceBefore()) {
        if (isIdent()) {
          addIdentOrError();
          result = true;
        }
        else if (getTokenType() == CSS_FUNCTION_TOKEN) {
          // pseudo-page written as a function
          parseFunction(true);
          result = true;
        }
        else {
          createErrorElement(CssBundle.message("parsing.error.identifier.expected"));
        }
      }
      else {
        createErrorElement(CssBundle.message("parsing.error.identifier.expected"));
      }

      pseudoPage.done(CSS_PSEUDO_PAGE);
    }

    return result;
  }

  protected boolean parseDeclarationBlock() {
    return parseDeclarationBlock(CSS_DECLARATION_BLOCK);
  }

  /**
   * When true, parseDeclarationBlock parses the next block's content at once; when false, it
   * collapses that block into a lazy element. parse(root) sets it for block roots.
   */
  private boolean parseInlineCss;
  /**
   * Set by onBlockDeclarationSeen when the last block item was a nested rule or at-rule. It is
   * reset at the start of each ordinary item in parseSingleDeclarationInBlock.
   */
  protected boolean blockDeclarationSeen;

  protected boolean parseDeclarationBlock(final ILazyParseableElementType blockElementType) {
    // Outside inline mode, the block is skipped and collapsed into a lazy element of the given
    // type, whose content is parsed later through the block branch of parse(root).
    if (!parseInlineCss) {
      return CssBlockSkipper.skipDeclarationBlockAndCollapse(this, blockElementType);
    }

    // Cleared while this content is parsed, so any nested '{...}' inside is collapsed rather than
    // parsed. It is set back to true before returning.
    parseInlineCss = false;

    IElementType currentTokenType = getTokenType();
    boolean withBraces = false;
    if (currentTokenType == CSS_LBRACE) {
      addToken();
      withBraces = true;
    }
    // Input that ends right after '{' counts as an unexpected end and produces 'closing brace
    // expected'.
    boolean unexpectedEnd = isDone();
    skipSgmlCommentDelimiters(false);
    while (!isDone()) {
      // Offset before the item. If the item consumed nothing, the ';' error is skipped and the
      // loop jumps to the next ';', '{' or '}', which keeps parsing moving. For 'a: 1 b: 2', the
      // next token after '1' is 'b' and the item did advance, so "';' expected" is placed and the
      // loop continues with 'b: 2'.
      int lastPosition = myBuilder.getCurrentOffset();
      if (!parseSingleDeclarationInBlock(blockElementType == CSS_PAGE_BLOCK, true)) {
        unexpectedEnd = true;
        break;
      }
      if (isSemicolonRequired()) {
        if (getTokenType() != CSS_SEMICOLON) {
          if (lastPosition < myBuilder.getCurrentOffset() &&
              !isDone() &&
              getTokenType() != CSS_RBRACE) {
            addSemicolonOrError();

            // A '{' after the missing ';' falls through to the step below, which parses it as a
            // nested block.
            if (getTokenType() != CSS_LBRACE) {
              continue;
            }
          }

          advanceUntil(CSS_LBRACE, CSS_RBRACE, CSS_SEMICOLON);
          IElementType tokenType = getTokenType();

          if (isDone()) {
            unexpectedEnd = true;
            break;
          }

          // A ';' is consumed and the loop continues. A '}' ends the loop when the block has
          // braces and is consumed otherwise. A '{' starts a nested block, which is collapsed.
          if (tokenType == CSS_SEMICOLON) {
            addToken();
          }
          else if (tokenType == CSS_RBRACE) {
            if (withBraces) {
              break;
            }
            else {
              addToken();
            }
          }
          else if (tokenType == CSS_LBRACE) {
            parseDeclarationBlock();
          }
        }
        else {
          addToken();
        }
      }

      skipSgmlCommentDelimiters(false);
    }

    // A missing '}' or an unexpected end produces 'closing brace expected'. A '}' that is present
    // is consumed even after that error.
    if (withBraces) {
      if (getTokenType() != CSS_RBRACE || unexpectedEnd) {
        createErrorElement(CssBundle.message("parsing.error.closing.brace.expected"));
      }
      if (getTokenType() == CSS_RBRACE) {
        addToken();
      }
    }

    // Tokens left after the block are wrapped in one 'unexpected terms' error, so the whole text
    // of the lazy element belongs to the tree.
    if (!isDone()) {
      PsiBuilder.Marker error = createCompositeElement();
      while (!isDone()) {
        addToken();
      }
      error.error(CssBundle.message("parsing.error.unexpected.terms"));
    }

    parseInlineCss = true;
    return true;
  }

  @Override
  public void advanceUntil(IElementType... stopElements) {
    // Stops before the first stop token or at the end of input. If a stop token is already
    // current, nothing is consumed.
    TokenSet set = TokenSet.create(stopElements);
    while (!isDone() && !set.contains(getTokenType())) {
      addToken();
    }
  }

  protected boolean isSemicolonRequired() {
    return mySemicolonRequired;
  }

  private boolean parseSingleDeclarationInBlock() {
    return parseSingleDeclarationInBlock(false, true);
  }

  protected boolean parseSingleDeclarationInBlock(final boolean withPageMarginRules, final boolean parseInlineCss) {
    return parseSingleDeclarationInBlock(withPageMarginRules, parseInlineCss, true, CSS_DECLARATION);
  }

  /**
   * Parses one block item: a nested rule or at-rule, a media range, a page margin rule or a
   * declaration. It returns false only when declaration text runs into '{' outside inline mode, or
   * when '*' or '-' is followed by a non-identifier there; the block parser treats both as an
   * unclosed block. Otherwise it returns true, even when nothing was consumed, and the caller
   * checks the offset.
   */
  protected boolean parseSingleDeclarationInBlock(final boolean withPageMarginRules,
                                                  final boolean parseInlineCss,
                                                  final boolean requirePropertyValue,
                                                  final @NotNull IElementType elementType) {
    if (!myIsMediaFeature && !withPageMarginRules) {
      blockDeclarationSeen = false;
      // The chain is tried in order, and each parser consumes nothing on failure. The keyframes
      // ruleset comes before tryToParseRuleset, so '50% {' or 'from {' is read as a keyframe. The
      // speculative ruleset parse then decides between inputs such as 'a:hover {' and 'color:
      // red'.
      if (parseMedia() ||
          parseCustomProperty() ||
          parseImport() ||
          parseStylesheetItemStartingWithSelectorSuffix() ||
          parseKeyframes() ||
          parseAllSimpleAtRules() ||
          parsePage() ||
          parseDocument() ||
          parseRegion() ||
          parseScope() ||
          parseCounterStyle() ||
          parseKeyframesRuleset() ||
          tryToParseRuleset() ||
          parseStartingStyle() ||
          parseViewTransition() ||
          parseSupports() ||
          parseContainer() ||
          parseLayer() ||
          parseGenericAtRule()) {
        onBlockDeclarationSeen();
        return true;
      }
    }

    // Range syntax such as '400px <= width' or 'width > 400px'. Plain '(color)' and 'min-width:
    // 1px' fall through to the declaration code below.
    if (myIsMediaFeature && parseMediaFeatureRange()) {
      return true;
    }

    if (!myIsMediaFeature && !withPageMarginRules && parseGenericAtRule()) {
      // we require semicolon and when it is not present we try parsing as atrule with block (which starts new block recursively)
      mySemicolonRequired = false;
      return true;
    }

    if (withPageMarginRules) {
      // In page blocks, a margin keyword starts a page margin rule. Any other at-keyword is
      // flagged as an unknown margin keyword, parsed with its block and wrapped as a generic
      // at-rule. Neither form needs a trailing ';'.
      if (getTokenType() == CssElementTypes.CSS_PAGE_MARGIN_SYM) {
        parsePageMarginRule();
        mySemicolonRequired = false;
        return true;
      }
      else if (getTokenType() == CSS_ATKEYWORD) {
        final PsiBuilder.Marker atRule = myBuilder.mark();
        final PsiBuilder.Marker error = myBuilder.mark();
        addToken();
        error.error(CssBundle.message("parsing.error.unknown.page.margin.keyword"));
        parseDeclarationBlock();
        atRule.done(CSS_GENERIC_AT_RULE);
        mySemicolonRequired = false;
        return true;
      }
    }

    mySemicolonRequired = true;

    // Declaration start. Here parseInlineCss is the parameter, not the field of the same name.
    // When it is false, the code scans ahead to the first ';', '{' or '}' outside an
    // 'expression(...)' group and then rolls back. A '{' found there, as in 'color: red {', means
    // the block is not closed: the error is placed and false is returned, unless
    // shouldIgnoreLbraceAfterDeclaration returns true.
    if (isIdent() || getTokenType() == CSS_NUMBER || getTokenType() == CSS_HASH || getTokenType() == CSS_EXCLAMATION || getTokenType() == CSS_BAD_CHARACTER) {
      if (!parseInlineCss) {
        final PsiBuilder.Marker position = myBuilder.mark();
        // Depth of parentheses after an expression token, so ';' or braces inside
        // 'expression(...)' do not end the scan. It starts at 1 on the '(' that follows the
        // expression token.
        int insideExpression = 0;

        while (!isDone()) {
          addToken();
          if (isDone()) break;
          final IElementType tt = getTokenType();

          if (insideExpression == 0 && tt == CSS_EXPRESSION) {
            addToken();
            //hack for IE expression
            if (getTokenType() == CSS_LPAREN) insideExpression = 1;
            continue;
          }

          if (insideExpression > 0) {
            if (tt == CSS_LPAREN) insideExpression ++;
            else if (tt == CSS_RPAREN) insideExpression --;
          }

          if (insideExpression == 0 &&
              (tt == CSS_SEMICOLON ||
               tt == CSS_LBRACE ||
               tt == CSS_RBRACE)
          ) {
            break;
          }
        }

        if (!shouldIgnoreLbraceAfterDeclaration() && getTokenType() == CSS_LBRACE) {
          position.rollbackTo();

          createErrorElement(CssBundle.message("parsing.error.closing.brace.expected"));
          return false;
        }

        position.rollbackTo();
      }

      parseDeclaration(false, requirePropertyValue, elementType);
    }

    // A declaration that starts with '*' or '-' takes its first two tokens as the property name,
    // as in '*zoom: 1'. Outside inline mode the second token must be an identifier; otherwise the
    // block is treated as unclosed.
    if (getTokenType() == CSS_ASTERISK || getTokenType() == CSS_MINUS) {
      if (!parseInlineCss) {
        IElementType type = myBuilder.lookAhead(1);
        if (type != null && !isIdent(type)) {
          createErrorElement(CssBundle.message("parsing.error.closing.brace.expected"));
          return false;
        }
      }
      parseDeclaration(true, requirePropertyValue, elementType);
    }
    return true;
  }

  /**
   * Marks that the last block item was a nested rule or at-rule, which needs no ';' after it.
   */
  protected void onBlockDeclarationSeen() {
    blockDeclarationSeen = true;
    mySemicolonRequired = false;
  }

  protected boolean parseStylesheetItemStartingWithSelectorSuffix() {
    // A block item that starts with '[' begins with an attribute selector and is parsed as a full
    // ruleset.
    if (getTokenType() != CSS_LBRACKET) {
      return false;
    }

    PsiBuilder.Marker ruleset = createCompositeElement();

    parseSelectorList();
    parseDeclarationBlock();

    ruleset.done(CSS_RULESET);
    return true;
  }

  /**
   * LESS ruleset start may contain property names in selector part which means we can't just parse
   * selector and then decide if it is a ruleset.
   * Example: <code>.color-transparent() { color: transparent; }</code>
   * looks like a property declaration but it should be parsed as ruleset.
   * In this method we skip tokens until we find a first <code>{</code> (the start of ruleset body)
   * We process:
   * - hashes <code>color: #fff</code>
   * - identifiers <code>margin: 0 auto;</code>
   * - attributes <code>a[href] { }</code>
   * - selectors <code>a:hover</code>
   *
   * @return true if parsed as ruleset, false if nothing is parsed
   */
  protected boolean tryToParseRuleset() {
    if (!isRulesetStart()) return false;

    if (getTokenType() == CSS_AMPERSAND) return parseRuleset();

    // The mark is rolled back on every path before a real ruleset parse. For 'a:hover {', 'a' is
    // read, ':hover' is parsed as a pseudo, '{' is reached, and the input is parsed again as a
    // ruleset. For 'color: red;', the colon is followed by whitespace, so false is returned and a
    // declaration follows. For 'color:red;', ':red' parses as a pseudo but the scan stops at ';'
    // and returns false.
    PsiBuilder.Marker position = myBuilder.mark();
    // Admits the opening token into the scan whatever it is, so it is always examined.
    boolean first = true;
    String tokenText = getTokenText();
    // For a property whose name ends with 'filter', a '.' in the value does not force the ruleset
    // path.
    boolean filterProperty = getTokenType() == CSS_IDENT && tokenText != null && tokenText.endsWith("filter");
    while (!isDone() &&
           (getTokenType() == CSS_HASH ||
            getTokenType() == CSS_IDENT ||
            getTokenType() == CSS_PERIOD ||
            getTokenType() == CSS_COLON ||
            getTokenType() == CSS_PIPE ||
            getTokenType() == CSS_COMMA ||
            SELECTORS_HIERARCHY_TOKENS.contains(getTokenType()) ||
            getTokenType() == CSS_ASTERISK ||
            getTokenType() == CSS_PERCENT ||
            getTokenType() == CSS_AMPERSAND ||
            getTokenType() == CSS_FUNCTION_TOKEN ||
            getTokenType() == CSS_MINUS ||
            getTokenType() == CSS_BAD_CHARACTER ||
            first)) {
      if (isIdent()) {
        addIdentOrError();
        first = false;
        continue;
      }

      IElementType rawLookup1 = myBuilder.rawLookup(1);

      if (getTokenType() == CSS_COLON) {
        if ((rawLookup1 == CSS_FUNCTION_TOKEN || rawLookup1 == CSS_IDENT || rawLookup1 == CSS_COLON) && parsePseudo()) {
          // this is a pseudo and will be handled correctly in parseRuleset --> reparse
          if (first) {
            position.rollbackTo();
            return parseRuleset();
          }
          first = false;
          continue;
        }
        else {
          position.rollbackTo();
          return false;
        }
      }

      first = false;
      // '&', '%' or (outside filter values) '.' can only belong to a selector here, so the scan
      // stops and the input is parsed again as a ruleset.
      if (getTokenType() == CSS_AMPERSAND ||
          getTokenType() == CSS_PERCENT || (getTokenType() == CSS_PERIOD && !filterProperty)) {
        position.rollbackTo();
        return parseRuleset();
      }
      myBuilder.advanceLexer();
    }

    // Reaching '{' or '[' after the scan means the tokens form a selector.
    if (getTokenType() == CssElementTypes.CSS_LBRACE || getTokenType() == CSS_LBRACKET) {
      position.rollbackTo();
      return parseRuleset();
    }

    position.rollbackTo();
    return false;
  }

  private boolean parseMediaFeatureRange() {
    final boolean startsWithValue = isNumberTermStart();

    // Returns false without consuming unless the content starts with a number, or with an
    // identifier followed by a comparison operator.
    if (!startsWithValue && (!isIdent() || !CssElementTypes.COMPARISON_OPERATORS.contains(lookAhead(1)))) {
      return false;
    }

    final PsiBuilder.Marker mediaFeature = createCompositeElement();

    // The value-first form reads 'value op name' and ends there at ')', as in '400px < width'.
    // Otherwise a second operator and value follow, as in '400px < width < 700px'. The name-first
    // form reads 'name op value'.
    if (startsWithValue) {
      parseRatioOrNumberTerm();
      parseComparisonOperator();
      addIdentOrError();

      if (getTokenType() == CSS_RPAREN) {
        mediaFeature.done(CSS_MEDIA_FEATURE);
        return true;
      }
    }
    else {
      addIdentOrError();
    }

    parseComparisonOperator();
    parseRatioOrNumberTerm();
    mediaFeature.done(CSS_MEDIA_FEATURE);
    return true;
  }

  private void parseComparisonOperator() {
    if (CssElementTypes.COMPARISON_OPERATORS.contains(getTokenType())) {
      addSingleToken();
    }
    else {
      createErrorElement(CssBundle.message("parsing.error.operator.sign.expected"));
    }
  }

  private boolean isNumberTermStart() {
    // A number, optionally preceded by '-'; '-1' is two tokens.
    return getTokenType() == CSS_NUMBER || (getTokenType() == CSS_MINUS && lookAhead(1) == CSS_NUMBER);
  }

  /**
   * A signed number with an optional unit identifier, such as '-2px'. Without a number, an error
   * is placed and nothing is consumed.
   */
  private void parseNumberTerm() {
    if (!isNumberTermStart()) {
      createErrorElement(CssBundle.message("parsing.error.term.expected"));
      return;
    }

    final PsiBuilder.Marker numberTerm = createCompositeElement();

    if (getTokenType() == CSS_MINUS) {
      addSingleToken();
    }

    addSingleToken();

    if (isIdent()) {
      addSingleToken();
    }

    numberTerm.done(CSS_NUMBER_TERM);
  }

  private void parseRatioOrNumberTerm() {
    // A ratio such as '16/9' is two number terms joined by '/'.
    parseNumberTerm();

    if (getTokenType() == CSS_SLASH) {
      addSingleToken();
      parseNumberTerm();
    }
  }

  private boolean parsePageMarginRule() {
    if (getTokenType() != CssElementTypes.CSS_PAGE_MARGIN_SYM) {
      return false;
    }

    PsiBuilder.Marker pageMargin = myBuilder.mark();

    addToken();
    parseDeclarationBlock();
    pageMargin.done(CssElementTypes.CSS_PAGE_MARGIN_RULE);

    return true;
  }

  /**
   * With the default false, a '{' after declaration text makes parseSingleDeclarationInBlock
   * report an unclosed block.
   */
  protected boolean shouldIgnoreLbraceAfterDeclaration() {
    return false;
  }

  protected void parsePropertyOfDeclaration() {
    // The property must be an identifier or a hash. Otherwise an error is placed and the token is
    // consumed anyway, along with a following identifier, so both stay in the same declaration.
    boolean error = false;
    if (!isIdent() && CSS_HASH != getTokenType()) {
      createErrorElement(CssBundle.message("parsing.error.property.name.expected"));
      error = true;
    }

    addToken();

    if (error && isIdent()) {
      addToken();
    }
  }

  protected void parseDeclaration(final boolean asteriskDeclaration, final boolean requirePropertyValue, final @NotNull IElementType elementType) {
    PsiBuilder.Marker declaration = createCompositeElement();

    // A name is kept only when the property is an identifier; it drives the 'filter' and '--'
    // cases below.
    String name = null;

    if (asteriskDeclaration) {
      addToken();
      if (getTokenType() != null) {
        addToken();
      }
    }
    else {
      if (myBuilder.getTokenType() == CSS_IDENT) {
        name = myBuilder.getTokenText();
      }

      parsePropertyOfDeclaration();
    }

    boolean filter = false;
    if (name != null && (name.endsWith("filter"))) {
      filter = true;
    }

    // '--name: {...}', with '{' right after the colon, becomes a mixin that holds a declaration
    // block instead of a value.
    if (name != null && name.startsWith("--") && getTokenType() == CSS_COLON && lookAhead(1) == CSS_LBRACE) {
      addTokenOrError(CSS_COLON, "':'");
      parseDeclarationBlock();
      declaration.done(CSS_CUSTOM_MIXIN);
      return;
    }

    // With requirePropertyValue false, as for media features, the colon and value are optional, so
    // '(color)' is a complete feature.
    if (requirePropertyValue || getTokenType() == CSS_COLON) {
      addTokenOrError(CSS_COLON, "':'");

      if (filter) {
        parseFilterTermList();
      }
      else if (name == null || !name.startsWith("--") || getTokenType() != CSS_SEMICOLON || !hasWhitespaceBefore()) {
        parseTermList(true);
      }
      // '!important' is taken if it is present.
      if (getTokenType() == CSS_IMPORTANT) {
        addToken();
      }
    }

    declaration.done(elementType);
  }

  protected boolean parseRuleset() {
    // Returns false without consuming unless the token can start a selector. A ruleset is then a
    // selector list and a block.
    if (!isRulesetStart()) {
      return false;
    }

    final PsiBuilder.Marker ruleset = createCompositeElement();
    parseSelectorList();
    parseDeclarationBlock();
    ruleset.done(CSS_RULESET);
    return true;
  }

  protected boolean parseSupports() {
    if (getTokenType() != CSS_SUPPORTS_SYM) {
      return false;
    }

    // '@supports', then a condition (a missing one is reported), then the body through the
    // overridable parseSupportsAtRuleBody.
    final PsiBuilder.Marker supports = createCompositeElement();
    addToken();

    if (!parseSupportsCondition()) {
      createErrorElement(CssBundle.message("parsing.error.supports.condition.expected"));
    }

    parseSupportsAtRuleBody();
    supports.done(CSS_SUPPORTS);
    return true;
  }

  protected boolean parseFontPaletteValues() {
    // font-palette-values: '@' font-palette-values-sym ws* IDENT ws* '{' ws* ([ font-palette-property ws* ';' ]* font-palette-property )? ws* '}'
    if (getTokenType() != CSS_FONT_PALETTE_VALUES_SYM) {
      return false;
    }

    PsiBuilder.Marker marker = createCompositeElement();
    addToken();
    addIdentOrError();
    // A missing '{' is reported, and tokens up to '{', '}' or ';' are skipped before the block.
    if (getTokenType() != CSS_LBRACE) {
      createErrorElement(CssBundle.message("parsing.error.opening.brace.expected"));
      advanceUntil(CSS_LBRACE, CSS_RBRACE, CSS_SEMICOLON);
    }
    parseDeclarationBlock();

    marker.done(CSS_FONT_PALETTE_VALUES);

    return true;
  }

  protected void parseSupportsAtRuleBody() {
    parseDeclarationBlock();
  }

  private boolean parseSupportsCondition() {
    // Two markers are opened so the result gets exactly one wrapper. A lone condition keeps
    // CSS_SUPPORTS_CONDITION; a condition followed by a keyword becomes an and, or or unknown
    // list; failure rolls both back. For example, '(a: b) and (c: d)' yields an and-list.
    PsiBuilder.Marker conditionList = createCompositeElement();
    PsiBuilder.Marker condition = createCompositeElement();
    if (parseSupportsNegation()) {
      condition.done(CSS_SUPPORTS_CONDITION);
      conditionList.drop();
      return true;
    }

    if (parseSupportsConditionsInParens()) {
      //un-needed allocation, but we cannot know for sure if (parseSupportsConditionsInParens && isIdent())
      if (isIdent()) {
        IElementType listType;
        if (isAndToken()) {
          listType = CSS_SUPPORTS_CONDITION_AND_LIST;
          parseSupportsMultiConditions("and", CssBundle.message("parsing.error.and.expected"));
        }
        else if (isOrToken()) {
          listType = CSS_SUPPORTS_CONDITION_OR_LIST;
          parseSupportsMultiConditions("or", CssBundle.message("parsing.error.or.expected"));
        }
        else {
          listType = CSS_SUPPORTS_CONDITION_UNKNOWN_LIST;
          parseSupportsMultiConditions(null, CssBundle.message("parsing.error.and.or.or.expected"));
        }

        condition.drop();
        conditionList.done(listType);
      }
      else {
        condition.done(CSS_SUPPORTS_CONDITION);
        conditionList.drop();
      }

      return true;
    }

    conditionList.rollbackTo();
    return false;
  }

  /**
   * Each keyword is consumed together with the group after it. A keyword that differs from
   * operationText is wrapped in the given error, so '(a) and (b) or (c)' flags 'or'; with
   * operationText null, every keyword is flagged. A keyword with no group after it ends the loop
   * with an error.
   */
  private void parseSupportsMultiConditions(@Nullable @NonNls String operationText, @NotNull @NlsContexts.ParsingError String errorMessage) {
    while (isIdent() || isOrToken() || isAndToken()) {
      if (operationText != null && operationText.equalsIgnoreCase(getTokenText())) {
        addIdentOrError();
      }
      else {
        PsiBuilder.Marker error = createCompositeElement();
        addIdentOrError();
        error.error(errorMessage);
      }

      if (!parseSupportsConditionsInParens()) {
        createErrorElement(CssBundle.message("parsing.error.supports.condition.expected"));
        break;
      }
    }
  }

  private boolean parseSupportsNegation() {
    // 'not' followed by a group. A missing group is reported, but true is still returned.
    if (isNotToken()) {
      addToken();
      if (!parseSupportsConditionsInParens()) {
        createErrorElement(CssBundle.message("parsing.error.supports.condition.expected"));
      }
      return true;
    }
    return false;
  }

  private boolean parseSupportsConditionsInParens() {
    // Three shapes are accepted: a function such as 'selector(...)', '(any)' or '(unused)', or '('
    // condition-or-declaration ')'. For '(display: grid)', the nested condition fails and the
    // declaration path reads 'display: grid'.
    if (parseSupportsFunction()) return true;

    if (parseSupportsGeneralEnclosed()) return true;

    if (getTokenType() == CSS_LPAREN) {
      addToken();
      if (!parseSupportsCondition() && !parseSingleDeclarationInBlock()) {
        createErrorElement(CssBundle.message("parsing.error.supports.condition.expected"));
      }
      addRParenOrError();
      return true;
    }
    return false;
  }

  protected boolean parseSupportsFunction() {
    if (getTokenType() != CSS_FUNCTION_TOKEN) {
      return false;
    }

    // Two tokens are consumed: the name and the '(' after it. 'selector(...)' reads a selector
    // list; the arguments of any other function are skipped up to ')', ';', '{' or '}'.
    final String functionName = getTokenText();
    final PsiBuilder.Marker function = createCompositeElement();
    addToken();
    addToken();

    if ("selector".equals(functionName) && (getTokenType() != CssElementTypes.CSS_RPAREN)) {
      parseSelectorList();
      if (getTokenType() != CSS_RPAREN) {
        createErrorElement(CssBundle.message("parsing.error.closing.parenthesis.expected"));
        advanceUntil(CSS_RPAREN, CSS_SEMICOLON, CSS_LBRACE, CSS_RBRACE);
      }
    }
    else {
      advanceUntil(CSS_RPAREN, CSS_SEMICOLON, CSS_LBRACE, CSS_RBRACE);
    }
    addRParenOrError();
    function.done(CSS_FUNCTION);
    return true;
  }

  private boolean parseSupportsGeneralEnclosed() {
    // parseSupportsFunction runs first in parseSupportsConditionsInParens and accepts every
    // function token, so from there only the '(' case reaches this method. The content must be the
    // identifier 'any' or 'unused', in any case; otherwise the mark is rolled back and nothing is
    // consumed.
    IElementType initialToken = getTokenType();
    if (initialToken == CSS_FUNCTION_TOKEN || initialToken == CSS_LPAREN) {
      PsiBuilder.Marker markerToRollback = createCompositeElement();
      addToken();
      final String tokenText = getTokenText();
      if (isIdent() && ("any".equalsIgnoreCase(tokenText) || "unused".equalsIgnoreCase(tokenText))) {
        addToken();
        addRParenOrError();
        markerToRollback.drop();
        return true;
      }
      markerToRollback.rollbackTo();
    }
    return false;
  }

  protected boolean parseMedia() {
    if (getTokenType() != CSS_MEDIA_SYM) {
      return false;
    }

    PsiBuilder.Marker media = createCompositeElement();
    addToken();

    // A function right after '@media' is parsed as a function; otherwise a media query list is
    // read. A missing '{' is reported, and the block is parsed anyway.
    if (getTokenType() == CSS_FUNCTION_TOKEN) {
      parseFunction(true);
    }
    else {
      parseMediumList();
    }

    if (getTokenType() != CSS_LBRACE) {
      createErrorElement(CssBundle.message("parsing.error.opening.brace.expected"));
    }

    parseDeclarationBlock();
    media.done(CSS_MEDIA);
    return true;
  }

  protected boolean parseCustomProperty() {
    if (getTokenType() != CSS_CUSTOM_PROPERTY_AT_RULE_SYM) {
      return false;
    }

    // The keyword, a name, then a block.
    PsiBuilder.Marker propertyRule = createCompositeElement();
    addToken();
    addIdentOrError();
    parseDeclarationBlock();
    propertyRule.done(CSS_CUSTOM_PROPERTY_AT_RULE);
    return true;
  }

  protected void parseMediumList() {
    PsiBuilder.Marker mediumList = createCompositeElement();
    // The latest completed marker is read before and after the queries. When it is absent or
    // unchanged, the list gets greedy left binders on both edges.
    LighterASTNode marker = myBuilder.getLatestDoneMarker();

    // The first query is optional; without it the list marker is dropped. After a comma a query is
    // required, and a missing one is reported.
    if (parseMediaQuery(false)) {
      while (getTokenType() == CSS_COMMA) {
        addToken();
        parseMediaQuery(true);
      }

      LighterASTNode nextMarker = myBuilder.getLatestDoneMarker();
      mediumList.done(CSS_MEDIUM_LIST);

      if (nextMarker == null || nextMarker == marker) {
        mediumList.setCustomEdgeTokenBinders(WhitespacesBinders.GREEDY_LEFT_BINDER, WhitespacesBinders.GREEDY_LEFT_BINDER);
      }
    }
    else {
      mediumList.drop();
    }
  }

  private boolean parseMediaQuery(boolean required) {
    if (!isIdent() && getTokenType() != CSS_LPAREN && !isCustomMediaQueryIdent(false)) {
      if (required) {
        createErrorElement(CssBundle.message("parsing.error.opening.parenthesis.or.identifier.expected"));
      }
      return false;
    }

    PsiBuilder.Marker mediaQuery = createCompositeElement();

    if (isIdent()) {
      String tokenText = getTokenText();
      // An optional 'not' or 'only', then a media type, optionally followed by 'and' and
      // expressions. Two identifiers in a row, as in 'screen print', flag the second with 'and
      // expected', and expressions are still parsed.
      if (isNotToken() || "only".equals(tokenText)) {
        addToken();
      }
    }

    if (isIdent()) {
      addToken();
      if (isAndToken()) {
        addToken();
        parseMediaExpressionList();
      }
      else if (isIdent()) {
        final PsiBuilder.Marker error = createCompositeElement();
        addIdentOrError();
        error.error(CssBundle.message("parsing.error.and.expected"));
        parseMediaExpressionList();
      }
    }
    else if (isCustomMediaQueryIdent(false)) {
      addCustomMediaQueryIdent();
      if (isAndToken()) {
        addToken();
        parseMediaExpressionList();
      }
      else if (isIdent()) {
        final PsiBuilder.Marker error = createCompositeElement();
        addIdentOrError();
        error.error(CssBundle.message("parsing.error.and.expected"));
        parseMediaExpressionList();
      }
    }
    else if (getTokenType() == CSS_LPAREN) {
      parseMediaExpressionList();
    }

    mediaQuery.done(CSS_MEDIA_QUERY);
    return true;
  }

  private  void parseMediaExpressionList() {
    final PsiBuilder.Marker expList = createCompositeElement();
    while (!isDone()) {
      parseMediaExpression();
      // After each expression, any identifier such as 'and', or a custom identifier, joins the
      // next expression; any other token ends the list.
      if (isIdent() || isCustomMediaQueryIdent(false) || "and".equals(getTokenText())) {
        addToken();
      }
      else {
        break;
      }
    }
    expList.done(CSS_MEDIA_EXPRESSION_LIST);
  }

  private void parseMediaExpression() {
    PsiBuilder.Marker mediaExp = createCompositeElement();
    boolean result = false;
    // A custom identifier is tried first through the hooks; by default isCustomMediaQueryIdent
    // returns false, so the '(' feature ')' form is used. myIsMediaFeature is set only around the
    // feature, so the declaration parser tries range syntax and does not require a value.
    PsiBuilder.Marker temp = createCompositeElement();
    if (isCustomMediaQueryIdent(true)) {
      result = addCustomMediaQueryIdent();
    }
    if (!result) {
      temp.rollbackTo();
      //expression
      addLParenOrError();
      myIsMediaFeature = true;

      if (getTokenType() == CssElementTypes.CSS_RPAREN) {
        createErrorElement(CssBundle.message("parsing.error.media.feature.expected"));
      }
      else {
        parseSingleDeclarationInBlock(false, true, false, CSS_MEDIA_FEATURE);
      }

      myIsMediaFeature = false;
      addRParenOrError();
    } else {
      temp.drop();
    }

    mediaExp.done(CSS_MEDIA_EXPRESSION);
  }

  protected boolean addLParenOrError() {
    return addTokenOrError(CSS_LPAREN,  "'('");
  }

  /**
   * Default hook: no token counts as a custom media query identifier.
   */
  protected boolean isCustomMediaQueryIdent(@SuppressWarnings("unused") boolean insideMediaExpression) {
    return false;
  }

  protected boolean addCustomMediaQueryIdent() {
    // Default used only when a subclass reports a custom identifier. It places an error between
    // the parentheses.
    addLParenOrError();
    createErrorElement(CssBundle.message("parsing.error.identifier.expected"));
    addRParenOrError();
    return true;
  }

  private boolean parseKeyframeSelectorList() {
    // The list exists only if the first selector parses; otherwise it is rolled back. A selector
    // that fails after a comma is reported and ends the list, but the list still counts as parsed.
    PsiBuilder.Marker selectorList = createCompositeElement();
    boolean result = parseKeyframesSelector();
    while (getTokenType() == CSS_COMMA) {
      addToken();
      if (!parseKeyframesSelector()) {
        createErrorElement(CssBundle.message("parsing.error.keyframes.selector.expected"));
        break;
      }
    }

    if (result) {
      selectorList.done(CSS_SELECTOR_LIST);
    }
    else {
      selectorList.rollbackTo();
    }

    return result;
  }

  private boolean parseKeyframesSelector() {
    boolean result = false;
    PsiBuilder.Marker selector = createCompositeElement();
    PsiBuilder.Marker simpleSelector = createCompositeElement();

    // '50%' is a number followed by '%'; a number without '%' is reported and fails. An identifier
    // is accepted anywhere inside @keyframes; elsewhere, only 'from' or 'to' followed by '{' or
    // ',' is accepted. Failing paths drop the markers but keep the consumed tokens, and for the
    // first selector the list's rollback undoes them.
    if (getTokenType() == CSS_NUMBER) {
      addToken();
      if (addTokenOrError(CSS_PERCENT, "'%'")) {
        result = true;
      }
    }
    else if (isIdent()) {
      String tokenText = getTokenText();
      addIdentOrError();

      result = inKeyframesRuleset || (getTokenType() == CSS_LBRACE || getTokenType() == CSS_COMMA) && ("from".equals(tokenText) || "to".equals(tokenText));
    }

    if (result) {
      simpleSelector.done(CSS_KEYFRAMES_SELECTOR);
      selector.done(CSS_SELECTOR);
    }
    else {
      simpleSelector.drop();
      selector.drop();
    }

    return result;
  }

  protected void parseSelectorList() {
    final PsiBuilder.Marker selectorList = createCompositeElement();
    // Selectors are separated by commas. After a comma a selector must start, unless
    // isTrailingCommaInSelectorListAllowed allows a trailing comma.
    parseSelector();
    while (getTokenType() == CSS_COMMA) {
      addToken();
      if (isRulesetStart()) {
        parseSelector();
      }
      else {
        if (!isTrailingCommaInSelectorListAllowed()) {
          createErrorElement(CssBundle.message("parsing.error.selector.expected"));
        }
        break;
      }
    }
    selectorList.done(CSS_SELECTOR_LIST);
  }

  /**
   * Default hook: a comma with no selector after it is an error.
   */
  protected boolean isTrailingCommaInSelectorListAllowed() {
    return false;
  }

  protected void parseSelector() {
    final PsiBuilder.Marker selector = createCompositeElement();
    // Compound selectors follow one another. An explicit combinator is consumed between them, and
    // whitespace alone also continues the loop when the next token can start a selector, as in 'a
    // b'. The loop ends at '{' or at a token that cannot start a selector.
    while (!isDone()) {
      parseSimpleSelector();
      if (SELECTORS_HIERARCHY_TOKENS.contains(getTokenType())) {
        addToken();
      }
      else if (!isRulesetStart()) {
        break;
      }
      if (getTokenType() == CSS_LBRACE) {
        break;
      }
    }
    selector.done(CSS_SELECTOR);
  }

  protected void parseSimpleSelector() {
    final PsiBuilder.Marker simpleSelector = createCompositeElement();

    // The prefix is a type name, '*' or '&'; 'ns|name' or 'ns|*' may follow it.
    boolean hasPrefix = false;
    if (isSimpleSelectorStart()) {
      if (isIdent()) {
        addIdentOrError();
      }
      else {
        addToken();
      }
      hasPrefix = true;
    }
    if (getTokenType() == CSS_PIPE) {
      addToken();
      if (getTokenType() == CSS_ASTERISK) {
        addToken();
      }
      else {
        addIdentOrError();
      }
    }

    parseSelectorSuffixList(hasPrefix);

    simpleSelector.done(CSS_SIMPLE_SELECTOR);
  }

  protected void parseSelectorSuffixList(boolean hasPrefix) {
    final PsiBuilder.Marker selectorSuffixList = createCompositeElement();
    // A prefix followed by whitespace, as in 'div .a', gets an empty suffix list, and '.a' becomes
    // the next compound selector. A platform bad-character token skips this shortcut, so the loop
    // below can report it.
    if (hasPrefix && getTokenType() != TokenType.BAD_CHARACTER && hasWhitespaceBefore()) {
      selectorSuffixList.done(CSS_SELECTOR_SUFFIX_LIST);
      selectorSuffixList.setCustomEdgeTokenBinders(WhitespacesBinders.GREEDY_LEFT_BINDER, null);
      return;
    }

    while (!isDone()) {
      // Suffixes are classes, ids, pseudos and attributes. The loop ends at the first other token
      // or at whitespace, so 'a.b .c' leaves '.c' for the next compound selector.
      if (!(parseClass() || parseIdSelector() || parsePseudo() || parseAttribute())) {
        if (getTokenType() == TokenType.BAD_CHARACTER) {
          PsiBuilder.Marker element = myBuilder.mark();
          addToken();
          element.error(CssBundle.message("parsing.error.unexpected.token"));
        }
        break;
      }

      // no whitespace allowed after suffix
      if (hasWhitespaceBefore()) break;
    }

    selectorSuffixList.done(CSS_SELECTOR_SUFFIX_LIST);
    selectorSuffixList.setCustomEdgeTokenBinders(WhitespacesBinders.GREEDY_LEFT_BINDER, null);
  }

  @Override
  public boolean hasWhitespaceBefore() {
    // Calling getTokenType first makes the builder skip whitespace and comments, so rawLookup(-1)
    // then inspects the raw token just before the current significant token.
    myBuilder.getTokenType();
    return myBuilder.rawLookup(-1) == CSS_WHITE_SPACE;
  }

  protected boolean parseIdSelector() {
    if (getTokenType() != CSS_HASH) {
      return false;
    }

    PsiBuilder.Marker idSelector = createCompositeElement();
    addToken();
    idSelector.done(CSS_ID_SELECTOR);
    return true;
  }

  protected boolean parseAttribute() {
    if (getTokenType() != CSS_LBRACKET) {
      return false;
    }

    final PsiBuilder.Marker attribute = createCompositeElement();

    // '[', a left side, an optional operator and value, an optional 'i' flag, then ']', as in
    // '[href$=".pdf" i]'. The flag is matched only as the identifier 'i'.
    addToken();

    parseAttributeLSide();
    parseAttributeRSide();

    if (isIdent() && "i".equals(getTokenText())) {
      addSingleToken();
    }

    addTokenOrError(CSS_RBRACKET,  "']'");

    attribute.done(CSS_ATTRIBUTE);
    return true;
  }

  private boolean parseAttributeLSide() {
    // '|'? (namespace_prefix '|')? element_name
    if (isIdent() || getTokenType() == CSS_PIPE || getTokenType() == CSS_ASTERISK) {
      // Accepted left sides are 'name', 'ns|name', '*|name' and '|name'. A '*' not followed by '|'
      // is consumed under 'unexpected asterisk'.
      if (isIdent()) {
        addIdentOrError();
      }
      else if (getTokenType() == CSS_ASTERISK) {
        if (myBuilder.lookAhead(1) != CSS_PIPE) {
          PsiBuilder.Marker error = myBuilder.mark();
          addToken();
          error.error(CssBundle.message("parsing.error.unexpected.asterisk"));
        }
        else {
          addToken();
        }
      }
      if (getTokenType() == CSS_PIPE) {
        addToken();
        addIdentOrError();
      }
    }
    else {
      return false;
    }

    return true;
  }

  protected void parseAttributeRSide() {
    // attribute operator followed by a string or an identifier
    if (!CssElementTypes.ATTRIBUTE_OPERATORS.contains(getTokenType())) {
      return;
    }

    // The operator is consumed outside CSS_ATTRIBUTE_RSIDE, which holds only the string or
    // identifier.
    addToken();

    PsiBuilder.Marker attributeRSide = createCompositeElement();

    if (!parseCssString()) {
      if (isIdent()) {
        addIdentOrError();
      }
      else {
        createErrorElement(CssBundle.message("parsing.error.expected.string.or.identifier"));
      }
    }

    attributeRSide.done(CSS_ATTRIBUTE_RSIDE);
  }

  protected boolean parsePseudo() {
    if (getTokenType() != CSS_COLON) {
      return false;
    }

    PsiBuilder.Marker pseudo = createCompositeElement();

    addToken();

    IElementType pseudoType;
    // A second ':' directly after the first makes a pseudo-element, as in '::before'. Whitespace
    // after the colon yields 'identifier expected' and ends the pseudo.
    if (!hasWhitespaceBefore() && getTokenType() == CSS_COLON) {
      addToken();
      pseudoType = CSS_PSEUDO_ELEMENT;
    }
    else {
      pseudoType = CSS_PSEUDO_CLASS;
    }

    IElementType tokenType = getTokenType();

    if (hasWhitespaceBefore()) {
      createErrorElement(CssBundle.message("parsing.error.identifier.expected"));
      pseudo.done(pseudoType);
      return true;
    }

    // An identifier directly followed by '(' is wrapped with its arguments as a function. A
    // function token goes to parsePseudoFunction.
    if (isIdent(tokenType)) {
      PsiBuilder.Marker possibleFunction = createCompositeElement();
      addIdentOrError();
      if (getTokenType() == CSS_LPAREN) {
        addToken();
        parsePseudoTermList();
        addRParenOrError();
        possibleFunction.done(CSS_FUNCTION);
      }
      else {
        possibleFunction.drop();
      }
    }
    else if (tokenType == CSS_FUNCTION_TOKEN) {
      parsePseudoFunction();
    }
    else {
      createErrorElement(CssBundle.message("parsing.error.identifier.expected"));
    }

    pseudo.done(pseudoType);
    return true;
  }

  protected boolean parseClass() {
    if (getTokenType() != CSS_PERIOD) {
      return false;
    }

    PsiBuilder.Marker cssClass = createCompositeElement();

    addToken();

    // A '.' followed by whitespace forms a class element with no name, and nothing is reported
    // here.
    if (hasWhitespaceBefore()) {
      // no error here as it will be handled on the next step
    }
    else {
      addIdentOrError();
    }

    cssClass.done(CSS_CLASS);
    return true;
  }

  protected void createTermExpectedErrorElement() {
    createErrorElement(CssBundle.message("parsing.error.term.expected"));
  }

  protected void parseFilterTermList() {
    // The first value is read up to a comma. If neither a comma nor 'progid' comes next, both
    // wrappers are dropped and the plain term list stands. Otherwise each comma-separated part is
    // wrapped in a CSS_TERM inside one CSS_TERM_LIST.
    PsiBuilder.Marker filterTermList = createCompositeElement();
    PsiBuilder.Marker term = createCompositeElement();
    parseTermList(false, CSS_COMMA);
    if (getTokenType() != CSS_COMMA && !"progid".equalsIgnoreCase(getTokenText())) {
      term.drop();
      filterTermList.drop();
      return;
    }

    term.done(CSS_TERM);

    while (getTokenType() == CSS_COMMA || "progid".equalsIgnoreCase(getTokenText())) {
      if (getTokenType() == CSS_COMMA) addToken();
      term = createCompositeElement();
      parseTermList(false, CSS_COMMA);
      term.done(CSS_TERM);
    }
    filterTermList.done(CSS_TERM_LIST);
  }

  protected boolean parseTermList(final boolean strict, final IElementType... stopElements) {
    return parseTermList(strict, false, stopElements);
  }

  protected boolean parseTermList(final boolean strict, final boolean nameValuePairSyntax, final IElementType... stopElements) {
    // Returns true only if the first term parses and no unparseable token is skipped later. Stop
    // tokens are never consumed as separators; otherwise ',', '/' and '.' are.
    TokenSet stopSet = stopElements.length > 0 ? TokenSet.create(stopElements) : TokenSet.EMPTY;
    PsiBuilder.Marker termList = createCompositeElement();

    boolean taken = parseTerm(strict, nameValuePairSyntax);
    boolean isTermExpectedErrorAdded = false;

    if (!taken && strict) {
      createTermExpectedErrorElement();
      isTermExpectedErrorAdded = true;
    }

    boolean result = taken;

    while (!isDone()) {
      IElementType type = getTokenType();
      // A '{' inside a value is reported and ends the list, leaving the brace for the block
      // parser.
      if (type == CSS_LBRACE && !stopSet.contains(type)) {
        createErrorElement(CssBundle.message("parsing.error.unexpected.token"));
        break;
      }
      else if ((type == CSS_COMMA || type == CSS_SLASH || type == CSS_PERIOD) && !stopSet.contains(type)) {
        addToken();
      }

      final PsiBuilder.Marker lastTerm = createCompositeElement();
      if (parseTerm(strict, nameValuePairSyntax)) {
        // A term followed by ':' is the next property, as in 'color: red background: blue' with no
        // ';'. Rolling back leaves 'background' for the next declaration.
        if (!stopSet.contains(CSS_COLON) && getTokenType() == CSS_COLON) {
          //don't go through here, as it might check this colon in terms of previous line

          lastTerm.rollbackTo();

          break;
        }
      }
      else if (!isDone() && !isTermListFinished() && !stopSet.contains(getTokenType())) {
        // allow function to discover semicolon or } with error and make them finish parsing
        result = false;

        // Any other token before the end of the list is consumed. In strict mode each such token
        // gets 'term expected', unless that error was already placed for a missing first term.
        if (strict && !isTermExpectedErrorAdded) {
          createTermExpectedErrorElement();
        }

        addToken();
      }
      else {
        lastTerm.drop();
        break;
      }
      lastTerm.drop();
    }

    termList.done(CSS_TERM_LIST);
    // An empty list uses the special binder on its right edge, which leaves a lone whitespace
    // token outside.
    if (!taken) {
      termList.setCustomEdgeTokenBinders(WhitespacesBinders.GREEDY_LEFT_BINDER, emptyBeforeWithMoreThanOneWhiteSpaceR);
    }

    return result;
  }

  protected boolean isTermListFinished() {
    return isTermListFinished(getTokenType());
  }

  protected boolean isTermListFinished(IElementType type) {
    // ';', '}', '!important' and ')' end a value.
    return type == CSS_SEMICOLON ||
           type == CSS_RBRACE ||
           type == CSS_IMPORTANT ||
           type == CSS_RPAREN;
  }

  protected boolean _parseTerm(final boolean strict, final boolean nameValuePairSyntax) {
    // Returns false without consuming unless the token can start a term.
    IElementType tokenType = getTokenType();

    // spec: [ '+' | '-' ]? [ NUMBER S* | DIMENSION S* | STRING S* | IDENT S* | URI S* | RGB... URL... [ ',' | '/' ]

    if (!(isIdent(tokenType) || tokenType == CSS_HASH || tokenType == CSS_NUMBER || tokenType == CSS_MINUS || tokenType == CSS_PLUS ||
          tokenType == CSS_STRING_TOKEN || tokenType == CSS_URI_START || tokenType == CSS_FUNCTION_TOKEN || tokenType == CSS_LBRACKET ||
          tokenType == CSS_UNICODE_RANGE || tokenType == CSS_EXPRESSION)) {
      return false;
    }

    final PsiBuilder.Marker term = createCompositeElement();

    int minusOrPlusEndOffset = -1;
    // The raw start of the token after the sign is the sign's end offset. parseNumberTerm compares
    // it with the number's offset to tell whether whitespace separates them.
    if (tokenType == CSS_MINUS || tokenType == CSS_PLUS) {
      minusOrPlusEndOffset = myBuilder.rawTokenTypeStart(1);
      addSingleToken();
    }

    tokenType = getTokenType();
    if (!parseFunction(strict)) {
      if (isIdent(tokenType) || tokenType == CSS_HASH) {
        // With name=value syntax, as inside 'Embed(...)', 'key=value' becomes a nested term list:
        // the key term, '=', then the value term.
        if (nameValuePairSyntax && lookAhead(1) == CSS_EQ) {
          final PsiBuilder.Marker termList = createCompositeElement();

          final PsiBuilder.Marker innerTerm = createCompositeElement();
          addToken();
          innerTerm.done(CSS_TERM);

          addToken(); // eq

          parseTerm(strict);

          termList.done(CSS_TERM_LIST);
        }
        else {
          addToken();
        }
      }
      else if (tokenType == CSS_UNICODE_RANGE) {
        addSingleToken();
      }
      else if (tokenType == CSS_LBRACKET) {
        // A bracketed list is '[*]', '[]' or '[terms]'. It closes as CSS_BRACKETED_LIST instead of
        // CSS_TERM.
        addSingleToken(); // lbracket
        if(getTokenType() == CSS_ASTERISK) {
          addSingleToken();
        } else if (getTokenType() != CSS_RBRACKET)  {
          parseTermList(true, CSS_RBRACKET);
        }
        addTokenOrError(CSS_RBRACKET, "']'");
        term.done(CSS_BRACKETED_LIST);
        return true;
      }
      else if (!parseUri() && !parseNumberTerm(minusOrPlusEndOffset) && !parseCssString() && !parseExpression()) {
        if (tokenType != null) {
          createErrorElement(CssBundle.message("parsing.error.unexpected.token"));
          addToken();
        }
      }
    }

    term.done(CSS_TERM);
    return true;
  }

  protected boolean parseAttrFunction() {
    // 'attr(', an attribute name, an optional type or '%', an optional ', fallback', then ')'.
    // Without an attribute name, the term list is rolled back and the error is placed before the
    // ')' check.
    if (getTokenType() == CSS_FUNCTION_TOKEN && "attr".equalsIgnoreCase(getTokenText())) {
      PsiBuilder.Marker function = createCompositeElement();
      addToken();

      addLParenOrError();

      PsiBuilder.Marker termList = createCompositeElement();

      PsiBuilder.Marker termAttr = createCompositeElement();
      PsiBuilder.Marker attribute = createCompositeElement();
      if (parseAttributeLSide()) {
        attribute.done(CSS_ATTRIBUTE);
        termAttr.done(CSS_TERM);
        if (getTokenType() != CSS_COMMA && getTokenType() != CSS_RPAREN) {
          if (getTokenType() == CSS_PERCENT) {
            PsiBuilder.Marker term = createCompositeElement();
            addToken();
            term.done(CSS_TERM);
          }
          else {
            if (!parseTerm(false)) {
              myBuilder.error(CssBundle.message("parsing.error.closing.parenthesis.expected"));
            }
          }
        }

        if (getTokenType() == CSS_COMMA) {
          addToken();
          parseTerm(true, false);
        }
        termList.done(CSS_TERM_LIST);
        addRParenOrError();
        function.done(CSS_FUNCTION);
        return true;
      }
      termList.rollbackTo();

      createErrorElement(CssBundle.message("parsing.error.attribute.name.expected"));
      addRParenOrError();
      function.done(CSS_FUNCTION);
      return true;
    }
    return false;
  }

  /**
   * Parses a math function whose arguments are math expressions.
   */
  protected boolean parseFunctionAcceptingMathExpressions() {
    if (getTokenType() != CSS_FUNCTION_TOKEN) return false;
    String tokenText = getTokenText();
    if (tokenText == null) return false;
    // The name is passed through CssVendorSpecificPropertyUtil and lower-cased, then looked up in
    // CssConstants.MATH_FUNCTIONS; a name not found there is left to the generic function parser.
    String functionName = StringUtil.toLowerCase(CssVendorSpecificPropertyUtil.getElementNameWithoutVendorPrefix(tokenText));
    if (!CssConstants.MATH_FUNCTIONS.contains(functionName)) return false;

    PsiBuilder.Marker function = createCompositeElement();
    addToken();
    addLParenOrError();

    PsiBuilder.Marker termList = createCompositeElement();

    // Each comma-separated argument is parsed by the math parser, and all of them share one
    // CSS_TERM_LIST.
    getMathParser().parse();
    while (getTokenType() == CSS_COMMA) {
      addToken();
      getMathParser().parse();
    }

    termList.done(CSS_TERM_LIST);

    addRParenOrError();

    function.done(CSS_FUNCTION);

    return true;
  }

  /**
   * Overridable accessor; the default returns the math parser built in the constructor.
   */
  protected @NotNull CssMathParser getMathParser() {
    return MATH_PARSER;
  }

  private boolean parseTerm(final boolean strict) {
    return parseTerm(strict, false);
  }

  private boolean parseTerm(final boolean strict, final boolean nameValuePairSyntax) {
    return _parseTerm(strict, nameValuePairSyntax);
  }

  public boolean parseExpression() {
    if (getTokenType() != CSS_EXPRESSION) {
      return false;
    }

    // 'expression', '(', the raw parameter tokens wrapped in CSS_EXPRESSION_PARAMETER, then ')'.
    PsiBuilder.Marker expression = createCompositeElement();
    addToken();
    addLParenOrError();
    PsiBuilder.Marker expressionParameter = createCompositeElement();
    parseExpressionTokenList();
    expressionParameter.done(CSS_EXPRESSION_PARAMETER);
    addRParenOrError();
    expression.done(CSS_EXPRESSION);

    return true;
  }

  public static boolean isCssExpressionType(IElementType type) {
    return type == CSS_COLON ||
           type == CSS_EQ ||
           type == CSS_GT ||
           type == CSS_MINUS ||
           type == CSS_PLUS ||
           type == CSS_PERIOD ||
           type == CSS_SLASH ||
           type == CSS_BAD_CHARACTER ||
           type == CSS_FUNCTION_TOKEN;
  }

  private void parseExpressionTokenList() {
    // Paren depth inside the parameter: '(' raises it, ')' lowers it, and a ')' at depth 0 ends
    // the parameter and is left for the caller. For 'a(b))', the inner pair brings the depth back
    // to 0 and the last ')' stops the loop.
    int openParen = 0;

    boolean afterFunction = false;

    while (!isDone()) {

      IElementType type = getTokenType();

      if (isCssExpressionType(type)) {
        addToken();
        if (type == CSS_FUNCTION_TOKEN) {
          afterFunction = true;
        }
        continue;
      }

      if (isIdent()) {
        addIdentOrError();
        continue;
      }

      type = getTokenType();
      if (type == CSS_LPAREN) {
        openParen ++;
        addToken();
        continue;
      }

      if (type == CSS_RPAREN) {
        if (openParen != 0) {
          if (openParen > 0) {
            openParen --;
            addToken();
          }
          continue;
        }
        break;
      }

      // ';' and '}' end the parameter unless a function token was seen in it. At that point an
      // open '(' is reported as a missing ')'.
      if (!isDone() && (type != CSS_SEMICOLON && type != CSS_RBRACE || afterFunction)) {
        addToken();
      } else {
        if (openParen > 0) {
          addRParenOrError();
        }
        break;
      }
    }
  }

  @Override
  public boolean parseFunction(boolean strict) {
    if (getTokenType() != CSS_FUNCTION_TOKEN) {
      return false;
    }

    // attr() and math functions have their own parsers. Any other function has its name and '('
    // read (two tokens), then a term list unless ')' follows at once. Name=value syntax is enabled
    // only for 'Embed', ignoring case.
    if (parseAttrFunction()) return true;
    if (parseFunctionAcceptingMathExpressions()) return true;

    PsiBuilder.Marker function = createCompositeElement();

    @NonNls String functionName = getTokenText();
    addToken();
    addToken();

    if (getTokenType() != CSS_RPAREN) {
      parseTermList(strict, "Embed".equalsIgnoreCase(functionName));
    }

    addRParenOrError();
    function.done(CSS_FUNCTION);

    return true;
  }

  protected boolean parsePseudoFunction() {
    if (getTokenType() != CSS_FUNCTION_TOKEN) {
      return false;
    }
    final String pseudoName = getTokenText();

    PsiBuilder.Marker function = createCompositeElement();
    addToken();
    addToken();

    // For pseudos that take a selector, as in ':not(.a, .b)', the argument is a selector list, and
    // anything left before ')' is reported and read as pseudo terms. Others, such as
    // ':nth-child(2n+1)', use pseudo terms. An empty selector argument goes straight to the ')'
    // check.
    if (ArrayUtil.contains(pseudoName, PSEUDOS_ACCEPTING_SELECTOR)) {
      if (getTokenType() != CSS_RPAREN) {
        parseSelectorList();
        if (getTokenType() != CSS_RPAREN) {
          createErrorElement(CssBundle.message("parsing.error.closing.parenthesis.expected"));
          parsePseudoTermList();
        }
      }
    }
    else {
      parsePseudoTermList();
    }

    addRParenOrError();

    function.done(CSS_FUNCTION);

    return true;
  }

  protected boolean parsePseudoExpression() {
    if (!(isIdent() || CSS_NUMBER == getTokenType() || CSS_PLUS == getTokenType() || CSS_MINUS == getTokenType())) {
      return false;
    }
    // Only 'n', a number or a sign can start the an+b form; other identifiers, such as 'odd', are
    // left to parsePseudoTerm.
    if (isIdent() && !"n".equalsIgnoreCase(getTokenText())) {
      return false;
    }

    final PsiBuilder.Marker expression = createCompositeElement();
    boolean op = false;
    // For NUMBER(2) IDENT(n) PLUS NUMBER(1), the number branch takes '2' and 'n', the sign branch
    // takes '+' and '1', and ')' ends the expression with true. A number or identifier right after
    // a sign or number part gets 'plus or minus expected'. False is returned when the loop stops
    // at another token or at the end of input, and the consumed tokens are kept.
    while (!isDone()) {
      final IElementType tokenType = getTokenType();
      if (!(CSS_MINUS == tokenType || CSS_PLUS == tokenType || CSS_NUMBER == tokenType || isIdent(tokenType))) {
        expression.done(CSS_EXPRESSION);
        return CSS_RPAREN == tokenType;
      }
      else if (CSS_MINUS == tokenType || CSS_PLUS == tokenType) {
        addToken();
        if (CSS_NUMBER == getTokenType()) {
          addToken();
        }
        if (isIdent()) {
          addIdentOrError();
        }
        op = true;
      }
      else if (CSS_NUMBER == tokenType) {
        if (op) {
          createErrorElement(CssBundle.message("parsing.error.plus.or.minus.expected"));
        }
        addToken();
        if (isIdent()) {
          addIdentOrError();
        }
        op = true;
      }
      else if (isIdent()) {
        if (op) {
          createErrorElement(CssBundle.message("parsing.error.plus.or.minus.expected"));
        }
        addIdentOrError();
      }
    }

    expression.done(CSS_EXPRESSION);
    return false;
  }

  protected boolean parsePseudoTerm() {
    IElementType tokenType = getTokenType();
    // Pseudo terms cover an+b expressions, identifiers, selector pieces, strings and combinators.
    // When parsePseudoExpression returns false, the other alternatives are tried from wherever it
    // stopped.
    if (!(isIdent(tokenType) || isSimpleSelectorStart() || SELECTORS_HIERARCHY_TOKENS.contains(tokenType) ||
            tokenType == CSS_HASH || tokenType == CSS_PERIOD || tokenType == CSS_COLON || tokenType == CSS_LBRACKET ||
            tokenType == CSS_NUMBER || tokenType == CSS_ASTERISK || tokenType == CSS_STRING_TOKEN || tokenType == CSS_MINUS)) {
      return false;
    }

    PsiBuilder.Marker term = createCompositeElement();

    tokenType = getTokenType();
    if (!parsePseudoExpression()) {
      if (isIdent()) {
        addIdentOrError();
      }
      else if (isSimpleSelectorStart()) {
        if (isIdent()) {
          addIdentOrError();
        }
        else {
          addToken();
        }
      }
      else if (tokenType == CSS_HASH) {
        addToken();
        parseAttribute();
      }
      else if (tokenType == CSS_STRING_TOKEN) {
        parseCssString();
      }
      else if (SELECTORS_HIERARCHY_TOKENS.contains(tokenType)) {
        addToken();
      }
      else if (parseAttribute() || parsePseudo() || parseClass()) {
        // done automatically by parseX
      }
      else if (tokenType != null) {
        createErrorElement(CssBundle.message("parsing.error.unexpected.token"));
        addToken();
      }
    }

    term.done(CSS_TERM);
    return true;
  }

  private void parsePseudoTermList() {
    PsiBuilder.Marker termList = createCompositeElement();
    // A missing first term is reported. Commas and terms then repeat, and any other token before
    // ';', '}', '!important', ')' or the end of input is consumed with 'term expected'.
    boolean taken = parsePseudoTerm();
    if (!taken) {
      createTermExpectedErrorElement();
    }

    while (!isDone()) {
      IElementType type = getTokenType();
      if (type == CSS_COMMA) {
        addToken();
      }

      if (parsePseudoTerm()) {
        continue;
      }

      type = getTokenType();
      if (!isDone() && !(type == CSS_SEMICOLON || type == CSS_RBRACE || type == CSS_IMPORTANT || type == CSS_RPAREN)) {
        createTermExpectedErrorElement();
        addToken();
      }
      else {
        break;
      }
    }

    termList.done(CSS_TERM_LIST);
  }

  private boolean parseJsfResource() {
    // Accepts a url token whose text starts with '#{', then a string, then a closing url token
    // that ends in '}' when one is present. These tokens stay directly in the surrounding url
    // element, with no element of their own.
    if (getTokenType() != CSS_URL) {
      return false;
    }
    String tokenText = getTokenText();
    if (tokenText == null || !tokenText.startsWith("#{")) {
      return false;
    }
    addToken();
    if (getTokenType() != CSS_STRING_TOKEN) {
      return true;
    }
    addToken();
    if (getTokenType() == CSS_URL) {
      tokenText = getTokenText();
      if (tokenText != null && tokenText.endsWith("}")) {
        addToken();
      }
    }
    return true;
  }

  protected boolean parseUriContent() {
    return false;
  }

  protected boolean parseUri() {
    // 'url(', then content: the parseUriContent hook, a string, the '#{' form or a raw url token,
    // else an error; then ')'.
    if (getTokenType() != CSS_URI_START) {
      return false;
    }

    final PsiBuilder.Marker uri = createCompositeElement();
    addToken();
    addLParenOrError();

    if (!(parseUriContent() || parseCssString() || parseJsfResource())) {
      if (getTokenType() == CssElementTypes.CSS_URL) {
        addToken();
      }
      else {
        createErrorElement(CssBundle.message("parsing.error.url.or.string.expected"));
      }
    }
    addRParenOrError();

    uri.done(CSS_URI);
    return true;
  }

  private boolean parseNumberTerm(final int minusPlusEndOffset) {
    if (getTokenType() != CSS_NUMBER) {
      return false;
    }

    // For '10px - 5px', the sign ends at offset 6 but '5px' starts at 7, so true is returned
    // without consuming: the term holds only '-', and the number becomes the next term. '-5px' has
    // no gap and is read as a signed number term.
    if (minusPlusEndOffset != -1 && minusPlusEndOffset != myBuilder.getCurrentOffset()) {
      return true; // there is a space between the sign and its value, treat as if it is not a signed (as number is terminated to '+' as term delimiter)
    }

    final PsiBuilder.Marker numberTerm = createCompositeElement();
    // The unit, an identifier or '%', is attached only when it starts exactly where the number
    // ends: '10px' gets its unit, while '10 px' does not.
    int numberEnd = myBuilder.rawTokenTypeStart(1);

    addToken(); // number

    IElementType tokenType = getTokenType();
    int identStart = myBuilder.getCurrentOffset();
    if (((isIdent(tokenType) && tokenType != CSS_MINUS) || tokenType == CSS_PERCENT) // '+' or '-' are allowed by some browsers between units
        && numberEnd == identStart) { // we can't distinguish '10px -5px' and '10px - 5px', so we need to check that ident is joined to number
      addToken();
    }

    numberTerm.done(CSS_NUMBER_TERM);
    return true;
  }

  public static boolean isSupportsClause(IElementType tokenType, String tokenText) {
    // Exact, case-sensitive match on the function token text 'supports'.
    return tokenType == CSS_FUNCTION_TOKEN && "supports".equals(tokenText);
  }

  public boolean supportsNestedBlocks() {
    // Returns true in this class.
    return true;
  }
}
