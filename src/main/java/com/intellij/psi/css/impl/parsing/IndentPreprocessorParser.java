/*
 * Builds the PSI tree for an indentation-based CSS preprocessor syntax through a recursive-descent
 * parser that subclasses finish by implementing the abstract hooks for interpolation,
 * declarations, selector suffixes, declaration blocks and token sets. Many parse methods test the
 * current token and return false when their construct cannot start there; otherwise they open
 * PsiBuilder markers, consume tokens and close the markers with CSS element types. Line breaks
 * stand in for braces: loops stop at isNewLine(), and rules record getCurrentIndent() before
 * consuming their keyword, then pass that indent to parseDeclarationBlock. rawLookup(-1) and
 * hasWhitespaceBefore() decide whether neighbouring tokens are glued together, and tentative
 * parses are undone with rollbackTo.
 */
package com.intellij.psi.css.impl.parsing;

import com.intellij.core.CoreBundle;
import com.intellij.indentation.AbstractIndentParser;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.WhitespacesAndCommentsBinder;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.List;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.css.util.CssConstants.MATH_FUNCTIONS;
import static com.intellij.lang.WhitespacesBinders.GREEDY_LEFT_BINDER;
import static com.intellij.openapi.util.text.StringUtil.toLowerCase;
import static com.intellij.psi.TokenType.BAD_CHARACTER;
import static com.intellij.psi.css.CssBundle.message;
import static com.intellij.psi.css.impl.CssElementTypes.*;
import static com.intellij.psi.css.impl.parsing.CssParser2.SELECTORS_HIERARCHY_TOKENS;
import static com.intellij.psi.css.impl.parsing.CssParser2.isCssExpressionType;
import static com.intellij.psi.css.impl.parsing.CssParser2.isSupportsClause;
import static com.intellij.psi.css.impl.util.table.CssVendorSpecificPropertyUtil.getElementNameWithoutVendorPrefix;

public abstract class IndentPreprocessorParser extends AbstractIndentParser {
  /**
   * Edge binder that starts the bound range at the first comment token, so whitespace before the
   * first comment is left out. Tracing [WS, COMMENT, EOL] gives 1, which keeps COMMENT and EOL.
   * When no comment is present, the result is tokens.size(), which keeps nothing.
   */
  protected final WhitespacesAndCommentsBinder COMMENTS_BEFORE_BINDER = new WhitespacesAndCommentsBinder() {
    @Override
    public int getEdgePosition(final List<? extends IElementType> tokens, final boolean atStreamEdge, WhitespacesAndCommentsBinder.TokenTextGetter getter) {
      int i = 0;
      while (i < tokens.size() && !getComments().contains(tokens.get(i))) {
        i++;
      }
      return i;
    }
  };

  /**
   * Edge binder that returns the index just past the last end-of-line token within the leading run
   * of whitespace tokens. Tracing [EOL, INDENT, EOL, INDENT] records index 2 and returns 3, so
   * only the final INDENT stays with the element. When the run holds no end-of-line token, the
   * result is 0 and every token is kept.
   */
  protected final WhitespacesAndCommentsBinder COMMENTS_AND_INDENT_BEFORE_BINDER = new WhitespacesAndCommentsBinder() {
    @Override
    public int getEdgePosition(final List<? extends IElementType> tokens, final boolean atStreamEdge, WhitespacesAndCommentsBinder.TokenTextGetter getter) {
      int probableTokenIndex = -1;
      for (int i = 0; i < tokens.size() && getWhitespaceTokenSet().contains(tokens.get(i)); i++) {
        if (tokens.get(i) == getEolElementType()) {
          probableTokenIndex = i;
        }
      }

      return probableTokenIndex + 1;
    }
  };

  /**
   * Edge binder that scans only the leading run of whitespace tokens. A second end-of-line token
   * returns its own index, so [WS, EOL, WS, EOL] gives 3. A run with a single end-of-line token
   * gives max(firstEol - 1, 0), so [WS, EOL, WS] gives 0. A run with no end-of-line token gives
   * its length, so [WS, WS] gives 2.
   */
  protected final WhitespacesAndCommentsBinder WHITE_SPACES_AFTER_BINDER = new WhitespacesAndCommentsBinder() {
    @Override
    public int getEdgePosition(final List<? extends IElementType> tokens, final boolean atStreamEdge, WhitespacesAndCommentsBinder.TokenTextGetter getter) {
      int i = 0;
      int firstEol = -1;
      while (i < tokens.size()) {
        final IElementType token = tokens.get(i);
        if (!getWhitespaceTokenSet().contains(token)) {
          break;
        }
        if (token == getEolElementType()) {
          if (firstEol != -1) {
            return i;
          }
          firstEol = i;
        }
        i++;
      }
      return firstEol == -1 ? i : Math.max(firstEol - 1, 0);
    }
  };

  /**
   * Runs only when an attribute operator is current. The marker opens after the operator is
   * consumed, so the operator stays outside CSS_ATTRIBUTE_RSIDE. The value node is closed even
   * when neither an identifier nor a string follows, in which case it holds only the error.
   */
  protected void parseAttributeRSide() {
    if (!currentTokenIn(CSS_EQ,CSS_BEGINS_WITH,CSS_ENDS_WITH,CSS_CONTAINS,CSS_INCLUDES,CSS_DASHMATCH)) return;
    advance();
    PsiBuilder.Marker value = mark();
    if (parseIdentOrInterpolation()) {
      parseInterpolationAfterIdent();
    }
    else if (!parseString(true)) {
      error(message("parsing.error.expected.string.or.identifier"));
    }
    value.done(CSS_ATTRIBUTE_RSIDE);
  }

  protected boolean parseRulesetMedia() {
    if (getTokenType() != CSS_MEDIA_SYM) return false;
    // The indent is read before the @media keyword is consumed, so the nested block is measured
    // against the line that starts the rule.
    int indent = getCurrentIndent();
    PsiBuilder.Marker media = mark();
    advance(); 
    // A function token directly after the keyword is read as a pseudo-function form rather than as
    // a media query list.
    if (getTokenType() == CSS_FUNCTION_TOKEN) {
      parsePseudoFunction();
    } else {
      parseMediumList();
    }    
    parseDeclarationBlock(indent);
    media.done(CSS_MEDIA);
    return true;
  }

  protected boolean parseRulesetCustomProperty() {
    // Same shape as parseRulesetMedia: the indent comes from the at-rule line, then a name, then
    // the indented block under CSS_CUSTOM_PROPERTY_AT_RULE.
    if (getTokenType() != CSS_CUSTOM_PROPERTY_AT_RULE_SYM) return false;
    int indent = getCurrentIndent();
    PsiBuilder.Marker property = mark();
    advance(); 
    parseIdent();
    parseDeclarationBlock(indent);
    property.done(CSS_CUSTOM_PROPERTY_AT_RULE);
    return true;
  }

  /**
   * Builds one CSS_STRING from a string token and any string tokens or interpolations glued
   * directly to it. The loop stops at a newline, at whitespace before the next token, or at
   * anything else. For example, a string, an interpolation and a second string with nothing
   * between them become a single node. When withInterpolation is false, each interpolation is
   * still consumed but wrapped as an error element.
   */
  protected boolean parseString(boolean withInterpolation) {
    if (currentTokenIn(CSS_STRING_TOKEN)) {
      PsiBuilder.Marker stringMarker = mark();
      advance();
      while (!eof() && !isNewLine() && !hasWhitespaceBefore()) {
        // The marker is opened before trying an interpolation, so error() can cover exactly the
        // interpolation's tokens. It is dropped when no interpolation is found.
        PsiBuilder.Marker possibleError = mark();
        if (parseInterpolation()) {
          if (!withInterpolation) {
            possibleError.error(message("parsing.error.unexpected.interpolation"));
          } else {
            possibleError.drop();
          }
        }
        else {
          possibleError.drop();
          if (currentTokenIn(CSS_STRING_TOKEN)) {
            advance();
          }
          else {
            break;
          }
        }
    }
      done(stringMarker, CSS_STRING);
      return true;
    }
    return false;
  }

  /**
   * No marker is created here, so the parentheses and the term list become children of whatever
   * node the caller has open. Terms stop at CSS_RPAREN, which parseRightParenthesis then expects.
   */
  protected boolean parseParenthesis() {
    if (getTokenType() == CSS_LPAREN) {
      advance();
      parseTermList(true, CSS_RPAREN);
      parseRightParenthesis();
      return true;
    }
    return false;
  }

  protected boolean parseRuleset(int parentIndent) {
    boolean result;

    // A ruleset must start a new line that is indented deeper than the parent. With a parent
    // indent of 0, a line at indent 2 qualifies and a line at indent 0 does not. The deeper indent
    // is then passed to both the selector list and the block.
    if (isNewLine() && parentIndent < getCurrentIndent()) {
      PsiBuilder.Marker rulesetMarker = mark();
      int indent = getCurrentIndent();
      if (parseSelectorList(indent)) {
        parseDeclarationBlock(indent);
        done(rulesetMarker, CSS_RULESET);
        result = true;
      }
      else {
        drop(rulesetMarker);
        result = false;
      }
    }
    else {
      result = false;
    }
    return result;
  }

  /**
   * Lets a subclass allow a selector list to continue onto the next line at the given indent.
   * tryParseSelectors asks this before each further selector that starts on a new line.
   */
  protected abstract boolean selectorsCouldBeInANewLine(final int indent);

  protected boolean parseSelfSufficientHierarchySelector() {
    return false;
  }

  /**
   * Reads the space-separated selectors of one comma-separated item. The first pass always runs
   * because startFromTheNewLine starts as false. Later passes run while the previous selector
   * ended on the same line, or while the subclass allows new-line continuation. The offset
   * comparison ends the loop when a pass consumes nothing, which prevents an endless loop. The
   * result is also true when only the self-sufficient hierarchy hook matched.
   */
  protected boolean tryParseSelectors(final int indent) {
    boolean result = false;

    for (boolean startFromTheNewLine = false; selectorsCouldBeInANewLine(indent) || !startFromTheNewLine; ) {
      int offset = getCurrentOffset();
      if (parseSelfSufficientHierarchySelector()) {
        result = true;
      } else if (currentTokenIn(SELECTORS_HIERARCHY_TOKENS)) {
        advance();  //  Handle leading hierarchy tokens
      }
      if (!parseSelector() || offset == getCurrentOffset()) break;
      startFromTheNewLine = isNewLine();
      result = true;
    }
    return result;
  }

  /**
   * Parses selector list.
   *
   * @param indent current indent
   * @return true if SELECTOR token was parsed
   */
  protected boolean parseSelectorList(int indent) {
    return parseSelectorList(indent, true, false);
  }

  /**
   * Builds CSS_SELECTOR_LIST from comma-separated selectors. Each item is wrapped in CSS_SELECTOR,
   * and an empty item after a comma is reported unless silent is set. When the first item fails,
   * its marker is rolled back, and the list marker is dropped at the end even though any later
   * comma items were still consumed. The end-of-line check runs only after a successful list and
   * only when the syntax cannot use braces. Nested lists inside parentheses pass false for that
   * check.
   */
  protected boolean parseSelectorList(int indent, boolean expectEolAfterSelectorList, boolean silent) {
    PsiBuilder.Marker selectorListMarker = mark();
    PsiBuilder.Marker selectorMarker = mark(true); // need to know about whitespace BEFORE selector
    boolean result = tryParseSelectors(indent);
    if (result) {
      done(selectorMarker, CSS_SELECTOR);
    }
    else {
      rollbackTo(selectorMarker);
    }
    // parse list of selectors
    while (getTokenType() == CSS_COMMA) {
      advance();
      selectorMarker = mark();
      boolean parsed = tryParseSelectors(indent);
      if (parsed) {
        done(selectorMarker, CSS_SELECTOR);
      }
      else {
        if (!silent) {
          error(message("parsing.error.selector.expected"));
        }
        drop(selectorMarker);
      }
    }
    if (result) {
      done(selectorListMarker, CSS_SELECTOR_LIST);
      if (expectEolAfterSelectorList && !ruleCouldContainBraces()) {
        expectEolOrEof();
      }
    }
    else {
      drop(selectorListMarker);
    }
    return result;
  }

  protected boolean parseIdent() {
    // Accepts any token in getPossibleIdentifiers(), which is only CSS_IDENT unless a subclass
    // widens it. The token is consumed without a marker of its own.
    if (currentTokenIn(getPossibleIdentifiers())) {
      advance();
      return true;
    }
    return false;
  }

  protected boolean parseIdentOrInterpolation() {
    return parseIdent() || parseInterpolation();
  }

  /**
   * Parses number, possibly with '%' and 'ident_char*'
   */
  protected boolean parseNumber() {
    if (getTokenType() == CSS_NUMBER) {
      PsiBuilder.Marker numberMarker = mark();
      advance();
      // After the number has been consumed, rawLookup(-1) == CSS_NUMBER holds only when no
      // whitespace or comment token lies between the number and the next token. So in "10px" the
      // unit joins the term, while in "10 px" the identifier is left for the next term.
      if (!isNewLine() && currentTokenIn(CSS_PERCENT,CSS_IDENT)  && rawLookup(-1) == CSS_NUMBER) {
        advance();
      }
      done(numberMarker, CSS_NUMBER_TERM);
      return true;
    }
    return false;
  }

  /**
   * Hook for subclasses to read an identifier glued to a selector prefix token. Here it always
   * returns false.
   */
  protected boolean parseIdentMergedToAmpersand() {
    return false;
  }

  protected boolean parseSelectorPrefix() {
    // The prefix token types come from the subclass. The next raw token decides the branch:
    // whitespace, a hierarchy token or a comma means the prefix stands alone and is only consumed.
    if (getSelectorPrefixTokenTypes().contains(getTokenType())) {
      IElementType nextToken = rawLookup(1);
      if (!getWhitespaceTokenSet().contains(nextToken) && !SELECTORS_HIERARCHY_TOKENS.contains(nextToken) && nextToken != CSS_COMMA) {
        advance();
        if (!isNewLine()) {
          PsiBuilder.Marker possibleError = mark();
          boolean somethingParsed = parseIdentMergedToAmpersand();
          // parseSelectorSuffixList is evaluated first so that it always runs, even when the
          // identifier hook already matched. An error is reported only when neither parsed
          // anything.
          somethingParsed = parseSelectorSuffixList() || somethingParsed;
          if (somethingParsed) {
            possibleError.drop();
          } else {
            possibleError.error(message("parsing.error.selector.suffix.expected"));
          }
        }
      } else {
        advance();
      }
      return true;
    }
    return false;
  }

  protected boolean parseSelector() {
    // mark(true) is used so whitespace before the simple selector is taken into account, matching
    // the marker in parseSelectorList.
    PsiBuilder.Marker marker = mark(true);

    boolean result = parseSelectorPrefix();

    if (!result) {
      result = parseTagSimpleSelector();
    }
    // Suffixes are looked for when no prefix or tag was found, or when the selector continues on
    // the same line. A '.' or ':' counts only when the next raw token is not whitespace, so
    // "color: red" is not read as a pseudo-class while "a:hover" and ".x" are.
    if ((!result || !isNewLine())) {
      IElementType nextToken = rawLookup(1);
      if (isIdSelectorStart() || currentTokenIn(CSS_LBRACKET) || currentTokenIn(CSS_PERIOD) && !getWhitespaceTokenSet().contains(nextToken) ||
          currentTokenIn(CSS_PERCENT) || currentTokenIn(CSS_COLON) && !getWhitespaceTokenSet().contains(nextToken)) {
        parseSelectorSuffixList();
        result = true;
      }
    }
    if (result) {
      done(marker, CSS_SIMPLE_SELECTOR);
    }
    else {
      rollbackTo(marker);
    }
    return result;
  }

  /**
   * Reads url(...). A bare CSS_URL token right before ')' is consumed directly. Otherwise one term
   * is parsed, and if that fails the tokens up to ')' become an error. The closing parenthesis is
   * expected either way, and the CSS_URI node is always closed.
   */
  protected boolean parseUri() {
    if (getTokenType() == CSS_URI_START) {
      PsiBuilder.Marker uriMarker = mark();
      advance(); // URI START

      expect(CSS_LPAREN, message("parsing.error.opening.parenthesis.expected"));
      if (getTokenType() == CSS_URL && lookAhead(1) == CSS_RPAREN) {
        advance();
      }
      else if (!parseTerm()) {
        errorUntil(TokenSet.create(CSS_RPAREN), message("parsing.error.url.or.string.expected"));    
      }
      
      expect(CSS_RPAREN, message("parsing.error.closing.parenthesis.expected"));
      done(uriMarker, CSS_URI);
      return true;
    }
    return false;
  }

  protected boolean parseTagSimpleSelector() {
    // Handles the "*|" namespace prefix by consuming both tokens before looking for the element
    // name.
    if (currentTokenIn(getMultiplyToken()) && rawLookup(1) == CSS_PIPE) {
      advance();
      advance();
    }
    else {
      // A plain "to" or "from" that is not next to interpolation tokens is refused as a tag name.
      // This leaves such words for rules that read them as keywords, as parseScopeRule does with
      // "to".
      if (currentTokenIn(CSS_IDENT) && !(rawLookup(-1) == getInterpolationSuffixToken() || rawLookup(1) == getInterpolationPrefixToken())) {
        if ("to".equals(getTokenText()) || "from".equals(getTokenText())) {
          return false;
        }
      }
      // Tentatively reads "namespace|" with no whitespace before the pipe. The prefix tokens are
      // kept only when the pipe follows directly; otherwise the parser rolls back and re-reads
      // them below as the element name.
      if (currentTokenIn(CSS_IDENT) || isInterpolation()) {
        PsiBuilder.Marker toReturn = mark(true);
        if (isInterpolation()) {
          parseInterpolation();
          if (!isNewLine() && !hasWhitespaceBefore()) parseInterpolationAfterIdent();
        }
        else {
          parseIdent();
          parseInterpolationAfterIdent();
        }
        if (!isNewLine() && !hasWhitespaceBefore() && currentTokenIn(CSS_PIPE)) {
          toReturn.drop();
          advance();
        }
        else {
          rollbackTo(toReturn);
        }
      }
    }
    if (currentTokenIn(getMultiplyToken())) {
      advance();
      return true;
    }
    else if (currentTokenIn(CSS_IDENT) || isInterpolation()) {
      PsiBuilder.Marker toReturn = mark(true);
      parseIdentOrInterpolation();
      parseInterpolationAfterIdent();
      // A name followed on the same line by ':' and then whitespace is a property declaration such
      // as "color: red". The parser rolls back and returns false so the declaration parser can
      // take it.
      if (!isNewLine() && currentTokenIn(CSS_COLON) && getWhitespaceTokenSet().contains(rawLookup(1))) {
        rollbackTo(toReturn);
        return false;
      }
      else {
        toReturn.drop();
        return true;
      }
    }
    return false;
  }


  /**
   * url(...) is tried before a string. A string destination may not contain interpolation; any
   * interpolation in it is reported as an error by parseString.
   */
  protected boolean parseImportDestination() {
    return parseUri() ||
           parseString(false);
  }

  /**
   * After the destinations, each optional clause is tried in a fixed order and only while the line
   * continues: source/prefix/theme functions, a layer, those functions again, a supports
   * condition, then a media list. A clause written out of this order is not recognised in that
   * position.
   */
  protected boolean parseImport() {
    if (getTokenType() == CSS_IMPORT_SYM) {
      PsiBuilder.Marker marker = mark();
      advance();

      if (!parseImportDestination()) {
        error(message("parsing.error.url.or.string.expected"));
      }

      // Extra comma-separated destinations must stay on the import line. The loop stops at the
      // first one that fails, after reporting it.
      while (!isNewLine() && getTokenType() == CSS_COMMA) {
        advance();
        if (!parseImportDestination()) {
          error(message("parsing.error.url.or.string.expected"));
          break;
        }
      }

      if (!isNewLine() && !eof()) parseTailwindCssFunctions();

      if (!isNewLine() && !eof()) parseImportLayer();

      if (!isNewLine() && !eof()) parseTailwindCssFunctions();

      if (!isNewLine() && !eof()) parseImportSupportsCondition();

      if (!isNewLine() && !eof()) parseMediumList();

      parseOptionalSemicolon();
      done(marker, CSS_IMPORT);
      return true;
    }
    return false;
  }

  private void parseImportLayer() {
    // Accepts either a bare "layer" identifier or "layer(" with a dotted name. Both forms become
    // CSS_IMPORT_LAYER.
    if ((getTokenType() == CSS_IDENT) && "layer".equals(getTokenText())) {
      PsiBuilder.Marker layer = mark();
      advance();
      layer.done(CSS_IMPORT_LAYER);
    }
    else if ((getTokenType() == CSS_FUNCTION_TOKEN) && "layer".equals(getTokenText()) && (rawLookup(1) == CSS_LPAREN)) {
      PsiBuilder.Marker layer = mark();
      advance();
      advance();

      parseImportLayerArg();

      if (!isNewLine() && currentTokenIn(CSS_RPAREN)) {
        advance();
      }
      else {
        error(message("parsing.error.closing.parenthesis.expected"));
      }
      layer.done(CSS_IMPORT_LAYER);
    }
  }

  /**
   * Reads a dotted layer name such as a.b.c on one line: an identifier, then each period followed
   * by another identifier.
   */
  private void parseImportLayerArg() {
    if (!isNewLine() && parseIdent()) {
      while (!isNewLine() && (getTokenType() == CSS_PERIOD)) {
        advance();
        if (!isNewLine() && parseIdent()) continue;
        error(message("parsing.error.closing.parenthesis.expected"));
        break;
      }
    }
    else {
      error(message("parsing.error.identifier.expected"));
    }
  }

  private void parseTailwindCssFunctions() {
    // The loop has an empty body because each condition call consumes one whole function. The loop
    // ends when no named function matches or the line ends.
    while (!isNewLine() && !eof() &&
           (parseTailwindCssFunction("source", CSS_IMPORT_SOURCE) ||
            parseTailwindCssFunction("prefix", CSS_IMPORT_PREFIX) ||
            parseTailwindCssFunction("theme", CSS_IMPORT_THEME))) {
    }
  }

  /**
   * Matches only a function token whose text equals functionName exactly and that is followed
   * directly by '('. Identifiers, commas, periods and strings inside the parentheses are consumed
   * without any nested structure. The node is closed even when ')' is missing.
   */
  private boolean parseTailwindCssFunction(@NotNull String functionName, @NotNull IElementType functionElementType) {
    if ((getTokenType() != CSS_FUNCTION_TOKEN) || !functionName.equals(getTokenText())) return false;
    if (rawLookup(1) != CSS_LPAREN) return false;
    PsiBuilder.Marker function = mark();
    advance();
    advance();
    while (!isNewLine()) {
      if (currentTokenIn(CSS_IDENT, CSS_COMMA, CSS_PERIOD)) {
        advance();
      }
      else if (getTokenType() == CSS_STRING_TOKEN) {
        parseString(false);
      }
      else {
        break;
      }
    }
    if (!isNewLine() && currentTokenIn(CSS_RPAREN)) {
      advance();
    }
    else {
      error(message("parsing.error.closing.parenthesis.expected"));
    }
    function.done(functionElementType);
    return true;
  }

  /**
   * Hook that does nothing here; parseImport calls it just before closing CSS_IMPORT, so a
   * subclass can consume a trailing semicolon.
   */
  protected void parseOptionalSemicolon() {
    
  }

  /**
   * Builds a CSS_MEDIUM_LIST of comma-separated media queries. Line breaks between items are
   * allowed only when mediumListAllowLineBreaks() returns true, which it does not by default. The
   * list node is closed even if the first query matched nothing.
   */
  protected void parseMediumList() {
    PsiBuilder.Marker mediumListMarker = mark();
    parseMediaQuery();
    while ((mediumListAllowLineBreaks() || !isNewLine()) && getTokenType() == CSS_COMMA) {
      advance();
      if ((mediumListAllowLineBreaks() || !isNewLine()) && parseMediaQuery()) {
        continue;
      }
      error(message("parsing.error.media.query.expected"));
      break;
    }
    done(mediumListMarker, CSS_MEDIUM_LIST);
  }

  protected boolean mediumListAllowLineBreaks() {
    return false;
  }

  /**
   * Reads the media type, such as an identifier or interpolation on the current line, together
   * with any interpolation glued to it.
   */
  protected boolean parseMediaQueryTerm() {
    if (!isNewLine() && parseIdentOrInterpolation()) {
      parseInterpolationAfterIdent();
      return true;
    }
    return false;
  }

  private boolean parseMediaQuery() {
    boolean result = false;
    PsiBuilder.Marker mediaQuery = mark();

    PreprocessorTokenTypeProvider tokenTypeProvider = getTokenTypeProvider();
    // An optional leading "not" or "only" keyword, taken from the token type provider, is consumed
    // before the media type.
    if (currentTokenIn(tokenTypeProvider.getNotKeyword(), tokenTypeProvider.getOnlyKeyword())) {
      advance();
    }

    if (parseMediaQueryTerm()) {
      // After a media type, any identifier on the same line is treated as the connector. Only the
      // provider's "and" keyword is accepted; any other identifier is still consumed but wrapped
      // as an error. Then an expression list must follow.
      if (!isNewLine() && currentTokenIn(getPossibleIdentifiers())) {
        if (currentTokenIn(tokenTypeProvider.getAndKeyword())) {
          advance();
        }
        else {
          PsiBuilder.Marker error = mark();
          advance();
          error.error(message("parsing.error.and.expected"));
        }

        if (isNewLine() || !parseMediaExpressionList()) {
          error(message("parsing.error.expression.list.expected"));
          mediaQuery.done(CSS_MEDIA_QUERY);
          return false;
        }
      }

      mediaQuery.done(CSS_MEDIA_QUERY);
      return true;
    }

    // Without a media type, the query may consist of an expression list alone. CSS_MEDIA_QUERY is
    // closed even when this fails, and false is returned.
    if (!isNewLine() && parseMediaExpressionList()) {
      result = true;
    }

    mediaQuery.done(CSS_MEDIA_QUERY);
    return result;
  }

  /**
   * Reads expressions joined by "and" on one line. A missing expression after "and" is reported,
   * and the loop keeps going because the "and" token was already consumed.
   */
  private boolean parseMediaExpressionList() {
    boolean result = false;
    PsiBuilder.Marker expressionList = mark();

    if (parseMediaExpression()) {
      while (!eof() && !isNewLine() && currentTokenIn(getTokenTypeProvider().getAndKeyword())) {
        advance();
        if (isNewLine() || !parseMediaExpression()) {
          error(message("parsing.error.media.expression.expected"));
        }
      }
      result = true;
    }

    expressionList.done(CSS_MEDIA_EXPRESSION_LIST);
    return result;
  }

  protected abstract boolean parseMediaExpression();

  protected abstract boolean isInterpolation();

  /**
   * A URL form is tried first, then the subclass expression parser.
   */
  protected boolean parseUriStringOrIdentifier() {
    if (!parseUri() && !parseExpression()) return false;
    return true;
  }

  /**
   * Parses a term or a bracketed list of terms.
   */
  protected boolean parseTerm() {
    // A plain term is wrapped in CSS_TERM. A bracketed list becomes CSS_BRACKETED_LIST with its
    // terms inside, and "[]" with nothing inside is accepted.
    PsiBuilder.Marker marker = mark();
    if (parseUriStringOrIdentifier()) {
      done(marker, CSS_TERM);
      return true;
    }
    if (getTokenType() == CSS_LBRACKET) {
      advance();
      if (getTokenType() != CSS_RBRACKET) {
        parseTermList(true, CSS_RBRACKET);
      }
      if (getTokenType() == CSS_RBRACKET) {
        advance();
      } else {
        error(message("parsing.error.closing.bracket.expected"));
      }
      marker.done(CSS_BRACKETED_LIST);
      return true;
    }
    drop(marker);
    return false;
  }

  /**
   * Consumes the hash token plus any glued interpolation into CSS_ID_SELECTOR. Which tokens count
   * as a start is decided by isIdSelectorStart, which subclasses may override.
   */
  protected boolean parseIdSelector() {
    if (isIdSelectorStart()) {
      PsiBuilder.Marker idSelector = mark();
      advance(); // HASH
      parseInterpolationAfterIdent();

      idSelector.done(CSS_ID_SELECTOR);
      return true;
    }
    return false;
  }

  protected boolean isIdSelectorStart() {
    return currentTokenIn(CSS_HASH);
  }

  protected boolean parseClass() {
    if (currentTokenIn(CSS_PERIOD)) {
      PsiBuilder.Marker cssClass = mark();
      advance(); // PERIOD
      // rawLookup(-1) == CSS_PERIOD after the advance means the class name follows the period with
      // no whitespace. ". foo" therefore yields a CSS_CLASS node holding only the period.
      if (!isNewLine() && rawLookup(-1) == CSS_PERIOD) {
        parseIdentOrInterpolation();
        parseInterpolationAfterIdent();
      }
      cssClass.done(CSS_CLASS);
      return true;
    }
    return false;
  }

  /**
   * Reads adjacent suffixes such as classes, ids, pseudos and attributes until whitespace, a
   * newline or the end of input. A BAD_CHARACTER where a suffix was expected is consumed as an
   * error, and the list ends there.
   */
  protected boolean parseSelectorSuffixList() {
    boolean result = false;
    PsiBuilder.Marker selectorSuffixList = mark();

    do {
      if (!parseSelectorSuffix()) {
        if (getTokenType() == BAD_CHARACTER) {
          final PsiBuilder.Marker element = mark();
          if (element != null) {
            advance();
            element.error(message("parsing.error.unexpected.token"));
          }
          break;
        }
        break;
      }
      result = true;
    }
    while (!hasWhitespaceBefore() && !currentTokenIn(getWhitespaceTokenSet()) && !isNewLine() && !eof());

    selectorSuffixList.done(CSS_SELECTOR_SUFFIX_LIST);
    // GREEDY_LEFT_BINDER attaches all preceding whitespace and comments to the suffix list node
    // instead of leaving them before it.
    selectorSuffixList.setCustomEdgeTokenBinders(GREEDY_LEFT_BINDER, null);
    return result;
  }

  /**
   * Reads '[' with an optional leading '|', then the attribute name through
   * parseTagSimpleSelector, which also covers "ns|name". The operator and value come next, then an
   * optional "i" flag on the same line, then ']'.
   */
  protected boolean parseAttribute() {
    if (currentTokenIn(CSS_LBRACKET)) {
      PsiBuilder.Marker attribute = mark();
      advance();
      if (currentTokenIn(CSS_PIPE)) {
        advance();
      }
      if (!parseTagSimpleSelector()) {
        error(message("parsing.error.identifier.expected"));
      }
      parseAttributeRSide();
      if (!isNewLine() && currentTokenIn(getPossibleIdentifiers()) && "i".equals(getTokenText())) {
        advance();
      }
      if (isNewLine() || !currentTokenIn(CSS_RBRACKET)) {
        error(message("parsing.error.closing.bracket.expected"));
      }
      advance();
      attribute.done(CSS_ATTRIBUTE);
      return true;
    }
    return false;
  }

  protected boolean parseTermList(final IElementType... stopElements) {
    return parseTermList(true, stopElements);
  }

  protected boolean parseTermList(final boolean strict, final IElementType... stopElements) {
    return parseTermList(strict, true, stopElements);
  }

  /**
   * Builds CSS_TERM_LIST from terms separated by commas, slashes or periods. A newline ends the
   * list unless the previous token was a comma, so "1px,", then a newline, then "2px" stays one
   * list. When a term cannot be parsed before a stop element or list end: strict mode reports it
   * and skips to the stop. Non-strict mode with rollback undoes the whole list and returns false.
   * Otherwise one token is skipped, result becomes false, and collection continues.
   */
  protected boolean parseTermList(boolean strict, boolean rollbackOnError, final IElementType... stopElements) {
    PsiBuilder.Marker termListMarker = mark(true);
    boolean result = parseTerm();

    if (result) {
      boolean wasComma = false;
      for (;;) {
        if (isNewLine() && !wasComma) break;
        int offset = getCurrentOffset();
        wasComma = false;
        // A separator is not consumed here when it is itself one of the stop elements, so callers
        // can stop at a comma or slash.
        if (currentTokenIn(CSS_COMMA,CSS_SLASH, CSS_PERIOD) && !currentTokenIn(stopElements)) {
          wasComma = currentTokenIn(CSS_COMMA);
          advance();
        }
        else if (currentTokenIn(stopElements) || !parseTerm()) {
          if (!currentTokenIn(stopElements) && !isTermListFinished()) {
            if (strict) {
              error(message("parsing.error.unexpected.term"));
              while (!currentTokenIn(stopElements) && !isTermListFinished()) {
                advance();
              }
            }
            else if (rollbackOnError) {
              rollbackTo(termListMarker);
              return false;
            }
            else {
              // skip the unexpected token and keep collecting terms
              advance();
              result = false;
              continue;
            }
          }
          break;
        }
        // An iteration that consumed nothing ends the loop, so a term parser that succeeds without
        // moving cannot cause an endless loop.
        if (offset == getCurrentOffset()) {
          done(termListMarker, CSS_TERM_LIST);
          break;
        }
      }

      done(termListMarker, CSS_TERM_LIST);
      return result;
    }
    drop(termListMarker);
    return result;
  }

  /**
   * Shared end test for term lists: a newline, end of input, a comment, a closing brace,
   * parenthesis or bracket, or !important.
   */
  protected boolean isTermListFinished() {
    return isNewLine() || eof() || currentTokenIn(getComments()) ||
           currentTokenIn(CSS_RBRACE, CSS_RPAREN, CSS_IMPORTANT, CSS_RBRACKET);
  }

  /**
   * Like parseTermList but built from pseudo terms. It has no stop elements and no
   * newline-after-comma rule, and it always skips unexpected tokens up to the list end.
   */
  protected boolean parsePseudoTermList() {
    PsiBuilder.Marker propertyValueMarker = mark();
    boolean result = parsePseudoTerm();

    if (result) {
      while (true) {
        if (currentTokenIn(CSS_COMMA,CSS_SLASH)) {
          advance();
        }
        else if (!parsePseudoTerm()) {
          if (!isTermListFinished()) {
            error(message("parsing.error.unexpected.term"));

            while (!isTermListFinished()) {
              advance();
            }
          }
          break;
        }
      }

      done(propertyValueMarker, CSS_TERM_LIST);
      return result;
    }
    drop(propertyValueMarker);
    return result;
  }

  /**
   * Selector-like pieces (class, id, pseudo, attribute) are tried before a general term, which
   * lets selector arguments appear inside pseudo-functions.
   */
  protected boolean parsePseudoTerm() {
    PsiBuilder.Marker marker = mark();
    if (parseClass() || parseIdSelector() || parsePseudo() || parseAttribute()) {
      done(marker, CSS_TERM);
      return true;
    }
    drop(marker);
    return parseTerm();
  }
  
  /**
   * Needs a function token followed by '('. A newline right after '(' or after the arguments is
   * reported as a missing ')' and returns false, but CSS_FUNCTION is still closed over what was
   * read.
   */
  protected boolean parsePseudoFunction() {
    if (getTokenType() != CSS_FUNCTION_TOKEN || lookAhead(1) != CSS_LPAREN) return false;
    PsiBuilder.Marker functionInvocationMarker = mark();
    advance();
    expect(CSS_LPAREN, message("parsing.error.opening.parenthesis.expected"));

    if (isNewLine()) {
      error(message("parsing.error.closing.parenthesis.expected"));
      done(functionInvocationMarker, CSS_FUNCTION);
      return false;
    }
    parsePseudoTermList();
    if (isNewLine()) {
      error(message("parsing.error.closing.parenthesis.expected"));
      done(functionInvocationMarker, CSS_FUNCTION);
      return false;      
    }
    parseRightParenthesis();
    done(functionInvocationMarker, CSS_FUNCTION);
    return true;
  }

  protected boolean parseRightParenthesis() {
    return expect(CSS_RPAREN, message("parsing.error.closing.parenthesis.expected"));
  }

  /**
   * Once a ':' is seen, a node is always produced and the method returns true. A second ':'
   * directly after it on the same line makes a pseudo-element; otherwise it is a pseudo-class. A
   * missing name turns the rest of the line into an error.
   */
  protected boolean parsePseudo() {
    if (getTokenType() != CSS_COLON) return false;
    
    PsiBuilder.Marker pseudo = mark();
    
    advance();
    IElementType pseudoType;
    if (!isNewLine() && getTokenType() == CSS_COLON) {
      advance();
      pseudoType = CSS_PSEUDO_ELEMENT;
    }
    else {
      pseudoType = CSS_PSEUDO_CLASS;
    }
    // This marker starts at the pseudo's name, so a name followed by '(' becomes a CSS_FUNCTION
    // spanning from the name to ')'. A function token is instead handed to parsePseudoFunction,
    // which opens its own marker.
    PsiBuilder.Marker possibleFunction = mark();
    if (!isNewLine() && currentTokenIn(CSS_FUNCTION_TOKEN)) {
      drop(possibleFunction);
      parsePseudoFunction();
    }
    else if (!isNewLine() && parseIdentOrInterpolation()) {
      parseInterpolationAfterIdent();
      if (!isNewLine() && currentTokenIn(CSS_LPAREN)) {
        advance();
        if (isNewLine()) {
          error(message("parsing.error.closing.parenthesis.expected"));
        }
        parsePseudoTermList();
        if (isNewLine()) {
          error(message("parsing.error.closing.parenthesis.expected"));
        }
        parseRightParenthesis();
        done(possibleFunction, CSS_FUNCTION);
      }
      else {
        drop(possibleFunction);
      }
    }
    else {
      drop(possibleFunction);
      errorUntilEol(message("parsing.error.pseudo.element.or.pseudo.class.expected"));
    }
    pseudo.done(pseudoType);
    return true;
  }

  /**
   * Reads a comma-separated argument list. An argument that fails is skipped up to the next comma
   * or ')' as an error element. A trailing comma before ')' is tolerated only when
   * isTrailingCommaInParamsAllowed() returns true, so "(a, )" is then accepted without an error.
   * An empty "()" gets no CSS_TERM_LIST node.
   */
  protected boolean parseArgumentList() {
    if (getTokenType() == CSS_LPAREN) {
      advance(); // (
      if (getTokenType() != CSS_RPAREN) {
        PsiBuilder.Marker termListMarker = mark();
        if (!parseArgument()) {
          PsiBuilder.Marker argumentError = mark();
          advanceUntil(TokenSet.create(CSS_COMMA, CSS_RPAREN));
          argumentError.error(message("parsing.error.invalid.argument"));
        }
        while (getTokenType() == CSS_COMMA) {
          advance();
          if (!parseArgument()) {
            if (!isTrailingCommaInParamsAllowed() || getTokenType() != CSS_RPAREN) {
              PsiBuilder.Marker argumentError = mark();
              advanceUntil(TokenSet.create(CSS_COMMA, CSS_RPAREN));
              argumentError.error(message("parsing.error.invalid.argument"));
            }
          }
        }
        done(termListMarker, CSS_TERM_LIST);
      }
      expect(CSS_RPAREN, message("parsing.error.closing.parenthesis.expected"));
      return true;
    }
    return false;
  }

  protected boolean isTrailingCommaInParamsAllowed() {
    return false;
  }

  /**
   * Same recovery rules as parseArgumentList. The node type comes from
   * getParameterListElementType(), and the list marker is opened even for "()".
   */
  protected boolean parseParameterList() {
    if (getTokenType() == CSS_LPAREN) {
      advance(); // (

      PsiBuilder.Marker parameterList = mark();
      if (getTokenType() != CSS_RPAREN) {
        if (!parseParameter()) {
          PsiBuilder.Marker parameterError = mark();
          advanceUntil(TokenSet.create(CSS_COMMA, CSS_RPAREN));
          parameterError.error(message("parsing.error.invalid.parameter"));
        }
        while (getTokenType() == CSS_COMMA) {
          advance();
          if (!parseParameter()) {
            if (!isTrailingCommaInParamsAllowed() || getTokenType() != CSS_RPAREN) {
              PsiBuilder.Marker parameterError = mark();
              advanceUntil(TokenSet.create(CSS_COMMA, CSS_RPAREN));
              parameterError.error(message("parsing.error.invalid.parameter"));
            }
          }
        }
      }

      IElementType parameterListElementType = getParameterListElementType();
      if (parameterListElementType != null) {
        done(parameterList, parameterListElementType);
      } else {
        drop(parameterList); // parameters were checked only
      }
      expect(CSS_RPAREN, message("parsing.error.closing.parenthesis.expected"));

      return true;
    }
    return false;
  }

  @Nullable
  protected IElementType getParameterListElementType() {
    return null;
  }

  protected boolean parseFontFace() {
    return parseSimpleAtRule(CSS_FONTFACE_SYM, CSS_FONTFACE);
  }
  
  /**
   * Shared shape for at-rules that take no prelude: the keyword, then an end of line is required,
   * then a block measured against the keyword line's indent.
   */
  protected boolean parseSimpleAtRule(@NotNull IElementType atRuleSym, @NotNull IElementType resultElementType) {
    if (getTokenType() == atRuleSym) {
      int indent = getCurrentIndent();
      PsiBuilder.Marker marker = mark();
      advance();
      expectEolOrEof();
      parseDeclarationBlock(indent);
      marker.done(resultElementType);
      return true;
    }
    return false;
  }

  /**
   * The ruleset must start a new line indented deeper than parentIndent and must have keyframe
   * selectors. After that, a block is parsed if isDeclarationBlock() holds (by default, another
   * new line); otherwise the rest of the line is an error.
   */
  protected boolean parseKeyframesRuleset(int parentIndent) {
    PsiBuilder.Marker ruleset = mark();

    int rulesetIndent = getCurrentIndent();
    if (!eof() && isNewLine() && rulesetIndent > parentIndent && parseKeyframesSelectorList()) {
      if (!eof() && isDeclarationBlock()) {
        parseDeclarationBlock(rulesetIndent);
      } else {
        errorUntilEol(message("parsing.error.unexpected.token"));
      }
      ruleset.done(CSS_RULESET);
      return true;
    }
    ruleset.drop();
    return false;
  }

  protected boolean isDeclarationBlock() {
    return isNewLine();
  }

  /**
   * Comma-separated keyframe selectors on one line. The list node is kept only when the first
   * selector succeeded.
   */
  @Contract(mutates = "this")
  protected boolean parseKeyframesSelectorList() {
    PsiBuilder.Marker selectorList = mark();

    boolean result = parseKeyframesSelector();
    while (!eof() && !isNewLine() && getTokenType() == CSS_COMMA) {
      advance();
      if (!eof() && !parseKeyframesSelector()) {
        error(message("parsing.error.keyframes.selector.expected"));
        break;
      }
    }

    if (result) {
      selectorList.done(CSS_SELECTOR_LIST);
      return true;
    }
    selectorList.drop();
    return false;
  }

  private boolean parseKeyframesSelector() {
    PsiBuilder.Marker selector = mark();
    PsiBuilder.Marker simpleSelector = mark();

    // A number must be followed by '%', as in 50%. An identifier, with any glued interpolation, is
    // the other accepted form. Each selector is a CSS_KEYFRAMES_SELECTOR nested inside a
    // CSS_SELECTOR.
    if (getTokenType() == CSS_NUMBER) {
      advance();
      expect(CSS_PERCENT,"'%'");
    } else if (!parseIdent()) {
      simpleSelector.drop();
      selector.drop();
      return false;
    } else {
      parseInterpolationAfterIdent();
    }
    simpleSelector.done(CSS_KEYFRAMES_SELECTOR);
    selector.done(CSS_SELECTOR);
    return true;
  }

  protected boolean parseNamespace() {
    if (!isNewLine() || getTokenType() != CSS_NAMESPACE_SYM) return false;

    PsiBuilder.Marker namespace = mark();
    advance();
    parseIdent();
    if (!parseUriStringOrIdentifier()) {
      error(message("parsing.error.url.or.string.expected"));
    }
    namespace.done(CSS_NAMESPACE);
    return true;
  }

  protected boolean parseViewPort() {
    return parseSimpleAtRule(CSS_VIEWPORT_SYM, CSS_VIEWPORT);
  }

  protected boolean parsePageMarginRules() {
    return parseSimpleAtRule(CSS_PAGE_MARGIN_SYM, CSS_PAGE_MARGIN_RULE);
  }

  protected boolean parseCounterStyle() {
    if (getTokenType() == CSS_COUNTER_STYLE_SYM) {
      int indent = getCurrentIndent();
      PsiBuilder.Marker counterStyle = mark();
      advance();
      // The counter style name must be on the keyword line. Otherwise the rest of the line is
      // marked as an error before the end-of-line check.
      if (isNewLine() || !parseIdent()) {
        errorUntilEol(message("parsing.error.counter.style.name.expected"));
      }
      expectEolOrEof();
      parseDeclarationBlock(indent);
      counterStyle.done(CSS_COUNTER_STYLE_RULE);
      return true;
    }
    return false;
  }

  protected boolean parseStartingStyle() {
    return parseGenericAtRule(CSS_STARTING_STYLE_SYM, CSS_STARTING_STYLE);
  }

  protected boolean parseViewTransition() {
    return parseGenericAtRule(CSS_VIEW_TRANSITION_SYM, CSS_VIEW_TRANSITION);
  }
  
  protected boolean parsePage() {
    if (getTokenType() == CSS_PAGE_SYM) {
      int indent = getCurrentIndent();
      PsiBuilder.Marker page = mark();
      advance();
      parsePageSelectors();
      expectEolOrEof();
      parseDeclarationBlock(indent);
      page.done(CSS_PAGE);
      return true;
    }
    return false;
  }

  /**
   * Page selectors are optional and must be on the keyword line. After a comma, a failed selector
   * is reported, and the loop ends because the current token is then no longer a comma.
   */
  protected void parsePageSelectors() {
    if (isNewLine() || !parsePageSelector()) return;
    while (getTokenType() == CSS_COMMA) {
      advance();
      if (parsePageSelector()) continue;
      error(message("parsing.error.page.selector.expected"));
    }
  }

  protected boolean parsePageSelector() {
    boolean result = false;
    if (parseIdentOrInterpolation()) {
      parseInterpolationAfterIdent();
      result = true;
    }
    // Pseudo-pages such as ":first" are read only when no page name was found, or when the ':' is
    // glued to the name. Each ':' and its identifier form a CSS_PSEUDO_PAGE, and a missing
    // identifier marks the rest of the line as an error.
    while (!isNewLine() && (!result || !hasWhitespaceBefore()) && getTokenType() == CSS_COLON) {
      PsiBuilder.Marker pseudoPage = mark();
      advance();
      if (!hasWhitespaceBefore() && parseIdent()) {
        result = true;
      }
      else {
        errorUntilEol(message("parsing.error.identifier.expected"));
      }
      pseudoPage.done(CSS_PSEUDO_PAGE);
    }
    return result;
  }

  protected boolean parseRegion() {
    if (!currentTokenIn(CSS_REGION_SYM)) return false;
    int indent = getCurrentIndent();
    PsiBuilder.Marker marker = mark();
    advance();
    // A region selector must be on the keyword line; one simple selector is read.
    if (!isNewLine()) parseSelector();
    else errorUntilEol(message("parsing.error.region.selector.expected"));
    parseDeclarationBlock(indent);
    marker.done(CSS_REGION_RULE);
    return true;
  }

  protected boolean parseScopeRule() {
    if (!currentTokenIn(CSS_SCOPE_SYM)) return false;

    int indent = getCurrentIndent();
    PsiBuilder.Marker marker = mark();
    advance();

    // Accepts "(selectors)", "(selectors) to (selectors)" or "to (selectors)". Anything else on
    // the line is reported as a missing '(' and then read as a plain selector list. The
    // end-of-line check runs only in the "to" branch.
    if (!isNewLine()) {
      if (getTokenType() != CSS_LPAREN && !"to".equals(getTokenText())) {
        error(message("parsing.error.opening.parenthesis.expected"));
        parseSelectorList(indent);
      }
      if (getTokenType() == CSS_LPAREN) parseParenthesisedSelectorList();

      if ("to".equals(getTokenText())) {
        advance();
        parseParenthesisedSelectorList();
        expectEolOrEof();
      }
    }
    else errorUntilEol(message("parsing.error.region.selector.expected"));

    parseDeclarationBlock(indent);
    marker.done(CSS_SCOPE_RULE);
    return true;
  }

  private void parseParenthesisedSelectorList() {
    expect(CSS_LPAREN, message("parsing.error.opening.parenthesis.expected"));
    // The current indent is passed because parseSelectorList needs one. Passing false skips the
    // end-of-line check, since ')' follows the list.
    parseSelectorList(getCurrentIndent(), false, false);
    expect(CSS_RPAREN, message("parsing.error.closing.parenthesis.expected"));
  }

  protected boolean parseDocument() {
    if (!currentTokenIn(CSS_DOCUMENT_SYM)) return false;

    int indent = getCurrentIndent();
    PsiBuilder.Marker marker = mark();
    advance();

    if (isNewLine()) errorUntilEol(message("parsing.error.function.expected"));

    // lastToken holds the last non-whitespace token consumed. When a header line ends with a
    // comma, the next line is consumed as part of the header even if it is indented deeper. Each
    // line is consumed token by token without building any structure.
    IElementType lastToken = null;
    while (!eof() && (getCurrentIndent() <= indent ||
                      getTokenType() != null && isNewLine() && lastToken == CSS_COMMA)) {
      // todo: validate the content!
      if (isNewLine()) {
        IElementType type = getTokenType();
        lastToken = getWhitespaceTokenSet().contains(type) ? lastToken : type;
        advance();
      }

      while (!isNewLine() && !eof()) {
        IElementType type = getTokenType();
        lastToken = getWhitespaceTokenSet().contains(type) ? lastToken : type;
        advance();
      }
    }

    parseDeclarationBlock(indent);
    marker.done(CSS_DOCUMENT_RULE);
    return true;
  }

  protected boolean parseCssExpression() {
    if (getTokenType() != CSS_EXPRESSION) return false;
    PsiBuilder.Marker expression = mark();
    advance();
    expect(CSS_LPAREN, message("parsing.error.opening.parenthesis.expected"));
    PsiBuilder.Marker expressionParameter = mark();
    parseExpressionTokenList();
    expressionParameter.done(CSS_EXPRESSION_PARAMETER);
    parseRightParenthesis();
    expression.done(CSS_EXPRESSION);
    return true;
  }

  /**
   * Consumes expression content up to the ')' that closes expression(...) or up to a newline,
   * counting nested parentheses. For "expression(a(b))", the count goes to 1 and back to 0, and
   * the outer ')' is left for parseRightParenthesis. A newline with parentheses still open is
   * reported.
   */
  private void parseExpressionTokenList() {
    int openedParentheses = 0;
    for (IElementType type = getTokenType(); type != null; type = getTokenType()) {
      if (isNewLine()) {
        if (openedParentheses > 0) error(message("parsing.error.closing.parenthesis.expected"));
        break;
      }
      if (isCssExpressionType(type)) {
        advance();
        continue;
      }
      if (parseIdentOrInterpolation()) {
        parseInterpolationAfterIdent();
        continue;
      }
      type = getTokenType();
      if (type == CSS_LPAREN) {
        openedParentheses++;
        advance();
      }
      else if (type == CSS_RPAREN) {
        if (openedParentheses == 0) {
          break;
        }
        else if (openedParentheses > 0) {
          openedParentheses--;
          advance();
        }
      }
      else advance();
    }
  }

  protected boolean parseCharset() {
    if (getTokenType() != CSS_CHARSET_SYM) return false;
    PsiBuilder.Marker charset = mark();
    advance();
    parseString(true);
    // Every token left on the charset line gets its own error before being consumed.
    while (!eof() && !isNewLine()) {
      error(message("parsing.error.end.of.line.expected"));
      advance();
    }
    done(charset, CSS_CHARSET);
    return true;
  }

  protected boolean parseImportSupportsCondition() {
    // Matches a supports clause that is followed directly by '(', consuming the keyword and the
    // parenthesis. The inside is a supports condition or a declaration; if neither fits, the rest
    // of the line becomes an error.
    if (isSupportsClause(getTokenType(), getTokenText()) && rawLookup(1) == CSS_LPAREN) {
      PsiBuilder.Marker supports = mark();
      advance();
      advance();
      if (isNewLine() || !parseSupportsCondition() && !parseDeclaration()) {
        errorUntilEol(message("parsing.error.supports.condition.or.declaration.expected"));
      }
      else if (!isNewLine() && currentTokenIn(CSS_RPAREN)) {
        advance();
      }
      else {
        error(message("parsing.error.closing.parenthesis.expected"));
      }
      done(supports, CSS_SUPPORTS);
      return true;
    }
    return false;
  }

  protected boolean parseSupports() {
    if (getTokenType() != CSS_SUPPORTS_SYM) return false;

    int indent = getCurrentIndent();
    PsiBuilder.Marker supports = mark();
    advance();
    // The condition goes through parseSupportsTopLevelCondition so subclasses can change the top
    // level. A failure marks the rest of the line as an error, and the block is still parsed.
    if (!parseSupportsTopLevelCondition())
      errorUntilEol(message("parsing.error.supports.condition.expected"));

    parseDeclarationBlock(indent);
    done(supports, CSS_SUPPORTS);
    return true;
  }

  protected boolean parseFontPaletteValues() {
    if (getTokenType() != CSS_FONT_PALETTE_VALUES_SYM) return false;

    int indent = getCurrentIndent();
    PsiBuilder.Marker marker = mark();
    advance();

    if (!parseIdent()) error(message("parsing.error.identifier.expected"));
    // CoreBundle supplies this message, while the others in the file come from CssBundle.
    if (!isNewLine()) errorUntilEol(CoreBundle.message("parsing.error.end.of.line.expected"));

    parseDeclarationBlock(indent);
    marker.done(CSS_FONT_PALETTE_VALUES);
    return true;
  }

  protected boolean parseSupportsTopLevelCondition() {
    return parseSupportsCondition();
  }

  /**
   * Three outcomes: a "not" condition becomes a single CSS_SUPPORTS_CONDITION, and a parenthesised
   * condition followed by no connector also becomes one. A parenthesised condition followed by a
   * connector becomes a list whose type is set by the first connector: for "(a) and (b)",
   * CSS_SUPPORTS_CONDITION_AND_LIST. When nothing matches, both markers are rolled back.
   */
  private boolean parseSupportsCondition() {
    PsiBuilder.Marker conditionList = mark(true);
    PsiBuilder.Marker condition = mark();
    if (parseSupportsNegation()) {
      done(condition, CSS_SUPPORTS_CONDITION);
      drop(conditionList);
      return true;
    }
    if (parseSupportsConditionsInParens()) {
      if (currentTokenIn(getPossibleIdentifiers()) || currentTokenIn(getTokenTypeProvider().getAndKeyword(), getTokenTypeProvider().getOrKeyword())) {
        IElementType listType;
        String errorMessage;

        if (currentTokenIn(getTokenTypeProvider().getAndKeyword())) {
          listType = CSS_SUPPORTS_CONDITION_AND_LIST;
          errorMessage = message("parsing.error.and.expected");
          parseSupportsMultiConditions(getTokenTypeProvider().getAndKeyword(), errorMessage);
        }
        else if (currentTokenIn(getTokenTypeProvider().getOrKeyword())) {
          listType = CSS_SUPPORTS_CONDITION_OR_LIST;
          errorMessage = message("parsing.error.or.expected");
          parseSupportsMultiConditions(getTokenTypeProvider().getOrKeyword(), errorMessage);
        }
        else {
          listType = CSS_SUPPORTS_CONDITION_UNKNOWN_LIST;
          errorMessage = message("parsing.error.and.or.or.expected");
          parseSupportsMultiConditions(null, errorMessage);
        }
        drop(condition);
        done(conditionList, listType);
      }
      else {
        done(condition, CSS_SUPPORTS_CONDITION);
        drop(conditionList);
      }
      return true;
    }
    else {
      rollbackTo(conditionList);
    }
    return false;
  }

  /**
   * Each connector that does not match expectedElementType is consumed inside an error element
   * with errorMessage. So in "(a) and (b) or (c)" the "or" is reported as an expected "and". Each
   * connector must be followed by a condition in parentheses; otherwise the rest of the line is
   * marked and the loop stops.
   */
  private void parseSupportsMultiConditions(@Nullable IElementType expectedElementType, @NlsContexts.ParsingError @NotNull String errorMessage) {
    while (currentTokenIn(getTokenTypeProvider().getIdentifier()) && !isNewLine() ||
           currentTokenIn(getTokenTypeProvider().getOrKeyword(), getTokenTypeProvider().getAndKeyword())) {
      if (!currentTokenIn(expectedElementType)) {
        PsiBuilder.Marker error = mark();
        advance();
        error.error(errorMessage);
      }
      else {
        advance();
      }

      if (!parseSupportsConditionsInParens()) {
        errorUntilEol(message("parsing.error.supports.condition.expected"));
        break;
      }
    }
  }

  /**
   * Returns true once "not" is consumed, even when no condition in parentheses follows; that case
   * is reported as an error instead.
   */
  private boolean parseSupportsNegation() {
    if (currentTokenIn(getTokenTypeProvider().getNotKeyword())) {
      advance();
      if (!parseSupportsConditionsInParens()) {
        errorUntilEol(message("parsing.error.supports.condition.expected"));
      }
      return true;
    }
    return false;
  }

  /**
   * Order matters: a function form is tried first, then the any/unused general form, then a plain
   * "(" holding a condition or declaration.
   */
  private boolean parseSupportsConditionsInParens() {
    if (parseSupportsFunction()) {
      return true;
    }
    else if (parseSupportsGeneralEnclosed()) {
      return true;
    }
    else if (getTokenType() == CSS_LPAREN) {
      advance();
      if (!parseSupportsCondition() && !parseDeclaration()) {
        errorUntil(TokenSet.create(CSS_RPAREN), message("parsing.error.supports.condition.expected"));
      }
      parseRightParenthesis();
      return true;
    }
    return false;
  }

  /**
   * Consumes the function name and the token after it. For "selector" with a non-empty argument, a
   * selector list is parsed and anything left before ')' is reported and skipped. Other functions
   * have their contents skipped up to ')' without structure.
   */
  protected boolean parseSupportsFunction() {
    if (getTokenType() != CSS_FUNCTION_TOKEN) return false;
    String functionName = getTokenText();
    PsiBuilder.Marker function = mark();
    advance();
    advance();
    if ("selector".equals(functionName) && getTokenType() != CSS_RPAREN) {
      parseSelectorList(getCurrentIndent(), false, false);
      if (getTokenType() != CSS_RPAREN) {
        error(message("parsing.error.closing.parenthesis.expected"));
        advanceUntil(TokenSet.create(CSS_RPAREN));
      }
    }
    else {
      advanceUntil(TokenSet.create(CSS_RPAREN));
    }

    expect(CSS_RPAREN, message("parsing.error.closing.parenthesis.expected"));
    function.done(CSS_FUNCTION);
    return true;
  }

  /**
   * Accepts only "any" or "unused" (compared case-insensitively) after the opening token, followed
   * by ')'. Otherwise the parser rolls back with nothing consumed.
   */
  private boolean parseSupportsGeneralEnclosed() {
    IElementType initialToken = getTokenType();
    if (initialToken == CSS_FUNCTION_TOKEN || initialToken == CSS_LPAREN) {
      PsiBuilder.Marker markerToRollback = mark(true);
      advance();

      String tokenText = getTokenText();
      if (currentTokenIn(getTokenTypeProvider().getIdentifier())) {
        if ("any".equalsIgnoreCase(tokenText) || "unused".equalsIgnoreCase(tokenText)) {
          advance();
          parseRightParenthesis();
          drop(markerToRollback);
          return true;
        }
      }
      rollbackTo(markerToRollback);
    }
    return false;
  }

  protected boolean parseFunctionAcceptingMathExpressions() {
    if (getTokenType() != CSS_FUNCTION_TOKEN) return false;
    String tokenText = getTokenText();
    if (tokenText.isEmpty()) return false;

    // The name is compared after its vendor prefix is removed and it is lowercased, so
    // capitalisation does not change the match against MATH_FUNCTIONS. Empty text is refused
    // before this lookup.
    String functionName = toLowerCase(getElementNameWithoutVendorPrefix(tokenText));
    if (!MATH_FUNCTIONS.contains(functionName)) return false;

    PsiBuilder.Marker function = mark();
    advance();
    expect(CSS_LPAREN, "'('");
    // All comma-separated math expressions go into one CSS_TERM_LIST inside CSS_FUNCTION.
    PsiBuilder.Marker termList = mark();
    parseMathExpression();

    while (getTokenType() == CSS_COMMA) {
      advance();
      parseMathExpression();
    }

    termList.done(CSS_TERM_LIST);
    expect(CSS_RPAREN, "')'");
    function.done(CSS_FUNCTION);
    return true;
  }

  /**
   * Hook that subclasses can override. By default, a math expression is read as an ordinary
   * expression.
   */
  protected void parseMathExpression() {
    parseExpression();
  }

  /**
   * True when the raw token just before the current position is whitespace. Many methods use this
   * to tell glued tokens apart from separated ones.
   */
  public boolean hasWhitespaceBefore() {
    return getWhitespaceTokenSet().contains(rawLookup(-1));
  }

  protected abstract boolean parseGenericAtRule(@NotNull IElementType atRuleSym, @NotNull IElementType resultElementType);

  /**
   * Parse css declaration
   */
  protected abstract boolean parseDeclaration();
  protected abstract boolean parseParameter();
  protected abstract boolean parseArgument();
  protected abstract boolean parseSelectorSuffix();
  /**
   * indentSize is the indent of the line holding the rule's selector or keyword. Callers read it
   * before consuming that line.
   */
  protected abstract void parseDeclarationBlock(int indentSize);

  /**
   * Overridable set of tokens that count as identifiers. It is used by parseIdent, media queries,
   * supports conditions and the attribute "i" flag.
   */
  protected TokenSet getPossibleIdentifiers() {
    return TokenSet.create(CSS_IDENT);
  }

  public abstract boolean parseInterpolation();

  public abstract boolean parseInterpolationAfterIdent();

  protected abstract IElementType getInterpolationPrefixToken();

  protected abstract IElementType getInterpolationSuffixToken();
  protected abstract TokenSet getWhitespaceTokenSet();
  protected abstract IElementType getMultiplyToken();
  protected abstract List<IElementType> getSelectorPrefixTokenTypes();
  protected abstract boolean parseExpression();
  protected abstract TokenSet getComments();
  protected abstract boolean ruleCouldContainBraces();
  protected abstract PreprocessorTokenTypeProvider getTokenTypeProvider();
}
