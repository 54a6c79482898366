/*
 * Defines an indent-based CSS dialect: a language derived from CSS, its file type, a lexer and a
 * parser, wired together by a parser definition registered in the static initializer. The lexer
 * wraps the CSS lexer and tokenizes the whole range up front, splitting CSS whitespace into line
 * ends, line-start indents and other blanks, and turning four media-query words into keyword
 * tokens. The parser extends the indent preprocessor parser and reads the file line by line,
 * nesting rule bodies by indent depth. Registration happens when the class is first initialized,
 * for example when ExampleHost.psiFile reads FILE_TYPE to pick the dialect for .icss names.
 */
package com.intellij.css.example;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.BasicCSSParserDefinition;
import com.intellij.psi.css.impl.StylesheetFileBase;
import com.intellij.psi.css.impl.parsing.IndentPreprocessorParser;
import com.intellij.psi.css.impl.parsing.PreprocessorTokenTypeProvider;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.intellij.psi.css.CssBundle.message;
import static com.intellij.psi.css.impl.CssAdvancedElementTypes.CSS_DECLARATION_BLOCK;
import static com.intellij.psi.css.impl.CssElementTypes.*;

/**
 * An example indent-based CSS dialect, as a dialect plug-in would hand it to the plug-in's indent parser: a rule's
 * body is the lines indented deeper than it, declarations are {@code name: value} lines, and there is no
 * interpolation. Its files end in {@code .icss}.
 */
final class IndentCssDialect {
  /**
   * The dialect's language, with CSS as its base; every token and node type below belongs to it.
   */
  static final Language LANGUAGE = new Language(CSSLanguage.INSTANCE, "IndentCSS") { };
  /**
   * The lexer emits one EOL token per newline character, never a run of them.
   */
  static final IElementType EOL = new IElementType("EOL", LANGUAGE);
  /**
   * A run of non-newline blanks that starts a line, or starts the lexed range.
   */
  static final IElementType INDENT = new IElementType("INDENT", LANGUAGE);
  /**
   * Shared by the parser definition and the parser, so both treat line ends and indents as
   * whitespace.
   */
  private static final TokenSet WHITESPACES = TokenSet.create(CSS_WHITE_SPACE, EOL, INDENT);
  /** The words of media queries and supports conditions, which the CSS lexer gives as identifiers. */
  private static final Map<String, IElementType> KEYWORDS = Map.of("and", new IElementType("AND", LANGUAGE),
    "or", new IElementType("OR", LANGUAGE), "not", new IElementType("NOT", LANGUAGE), "only", new IElementType("ONLY", LANGUAGE));
  private static final IFileElementType FILE = new IFileElementType("INDENT_CSS_FILE", LANGUAGE);
  /**
   * ExampleHost.psiFile selects this type for names ending in "." plus the default extension
   * below, instead of the type the file system reports.
   */
  static final LanguageFileType FILE_TYPE = new LanguageFileType(LANGUAGE) {
    @Override
    public @NotNull String getName() {
      return "IndentCSS";
    }

    @Override
    public @NotNull String getDescription() {
      return "Indent-based CSS";
    }

    @Override
    public @NotNull String getDefaultExtension() {
      return "icss";
    }

    @Override
    public Icon getIcon() {
      return null;
    }
  };

  static {
    // Runs once, during class initialization; until then no parser definition is known for
    // LANGUAGE.
    LanguageParserDefinitions.INSTANCE.addExplicitExtension(LANGUAGE, new BasicCSSParserDefinition() {
      @Override
      public @NotNull Lexer createLexer(Project project) {
        // Base CSS tokens, reshaped by IndentLexer.
        return new IndentLexer(super.createLexer(project));
      }

      @Override
      public @NotNull PsiParser createParser(Project project) {
        return new Parser();
      }

      @Override
      public @NotNull IFileElementType getFileNodeType() {
        return FILE;
      }

      @Override
      public @NotNull TokenSet getWhitespaceTokens() {
        return WHITESPACES;
      }

      @Override
      public @NotNull PsiElement createElement(ASTNode node) {
        // PSI elements come from the plain CSS parser definition, so the dialect's nodes get the
        // same PSI classes as CSS nodes.
        return LanguageParserDefinitions.INSTANCE.forLanguage(CSSLanguage.INSTANCE).createElement(node);
      }

      @Override
      public @NotNull PsiFile createFile(@NotNull FileViewProvider viewProvider) {
        return new IndentCssFile(viewProvider);
      }
    });
  }

  private IndentCssDialect() {
  }

  /**
   * Root PSI of a dialect file: a stylesheet in LANGUAGE that reports FILE_TYPE rather than a CSS
   * type.
   */
  private static final class IndentCssFile extends StylesheetFileBase {
    IndentCssFile(@NotNull FileViewProvider viewProvider) {
      super(viewProvider, LANGUAGE);
    }

    @Override
    public @NotNull FileType getFileType() {
      return FILE_TYPE;
    }
  }

  /** The CSS lexer's tokens, its whitespace split into line ends, the blanks that start a line and other blanks. */
  private static final class IndentLexer extends Lexer {
    private final Lexer myCssLexer;
    /**
     * Token types, parallel to myStarts; myStarts holds one extra entry at the end.
     */
    private final List<IElementType> myTypes = new ArrayList<>();
    /** Token starts, and the end of the text. */
    private final List<Integer> myStarts = new ArrayList<>();
    private CharSequence myBuffer;
    /**
     * Index of the current token in myTypes; it only grows until start is called again.
     */
    private int myIndex;

    IndentLexer(@NotNull Lexer cssLexer) {
      myCssLexer = cssLexer;
    }

    @Override
    public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
      // Each call re-lexes the whole range at once, so the lists are cleared and the index reset
      // first.
      myBuffer = buffer;
      myTypes.clear();
      myStarts.clear();
      myIndex = 0;
      for (myCssLexer.start(buffer, startOffset, endOffset, initialState); myCssLexer.getTokenType() != null; myCssLexer.advance()) {
        final IElementType type = myCssLexer.getTokenType();
        if (type != CSS_WHITE_SPACE) {
          // Exact, case-sensitive lookup: "and" becomes the AND keyword, while "AND" stays
          // CSS_IDENT.
          myTypes.add(type == CSS_IDENT ? KEYWORDS.getOrDefault(myCssLexer.getTokenText(), type) : type);
          myStarts.add(myCssLexer.getTokenStart());
          continue;
        }
        // Splits one whitespace token into pieces. For "  \n    " at offset 10: [10,12) blanks,
        // [12,13) EOL, then [13,17) INDENT, since the char before 13 is a newline.
        for (int start = myCssLexer.getTokenStart(), end; start < myCssLexer.getTokenEnd(); start = end) {
          end = start + 1;
          while (buffer.charAt(start) != '\n' && end < myCssLexer.getTokenEnd() && buffer.charAt(end) != '\n') end++;
          // The start == startOffset test makes blanks at the very start an indent without reading
          // the char before the range.
          myTypes.add(buffer.charAt(start) == '\n' ? EOL : start == startOffset || buffer.charAt(start - 1) == '\n' ? INDENT : CSS_WHITE_SPACE);
          myStarts.add(start);
        }
      }
      // Sentinel: gives the last token its end and is what getBufferEnd returns.
      myStarts.add(endOffset);
    }

    @Override
    public int getState() {
      // Always 0; initialState only reaches the CSS lexer inside start.
      return 0;
    }

    @Override
    public IElementType getTokenType() {
      // Null once the index passes the last token, which ends lexing.
      return myIndex < myTypes.size() ? myTypes.get(myIndex) : null;
    }

    @Override
    public int getTokenStart() {
      return myStarts.get(myIndex);
    }

    @Override
    public int getTokenEnd() {
      // Reads the next token's start; the sentinel covers the last token.
      return myStarts.get(myIndex + 1);
    }

    @Override
    public void advance() {
      myIndex++;
    }

    @Override
    public @NotNull CharSequence getBufferSequence() {
      return myBuffer;
    }

    @Override
    public int getBufferEnd() {
      return myStarts.get(myStarts.size() - 1);
    }
  }

  /** The dialect's part of the parser: the file, blocks of lines, declarations, values and media expressions. */
  private static final class Parser extends IndentPreprocessorParser implements PreprocessorTokenTypeProvider {
    @Override
    protected void parseRoot() {
      // The stylesheet wraps a single ruleset list holding every top-level line.
      final PsiBuilder.Marker stylesheet = mark();
      final PsiBuilder.Marker rulesets = mark();
      while (!eof()) parseLine(-1);
      done(rulesets, CSS_RULESET_LIST);
      done(stylesheet, CSS_STYLESHEET);
    }

    /** The rule or declaration that starts the current line; anything else on the line is an error. */
    private void parseLine(int parentIndent) {
      // First match wins: media rule, keyframes, ruleset, then declaration, so a declaration is
      // also accepted at top level.
      if (parseRulesetMedia() || parseKeyframes() || parseRuleset(parentIndent) || parseDeclaration()) {
        expectEolOrEof();
      }
      else {
        errorLine(message("parsing.error.unexpected.token"));
      }
    }

    private void errorLine(@NotNull String message) {
      final PsiBuilder.Marker error = mark();
      // Do-while consumes at least one token, so a line no rule matches still moves parsing
      // forward instead of looping.
      do advance(); while (!eof() && !isNewLine());
      error.error(message);
    }

    /** The lines indented deeper than the rule, each as deep as the first. */
    @Override
    protected void parseDeclarationBlock(int indentSize) {
      final PsiBuilder.Marker block = mark();
      // The first line fixes the block's depth. Under a rule at indent 0, lines at 2, 2, 4, 2 give
      // one "Unexpected indent" error for the 4 line; a line at 0 ends the block.
      final int indent = getCurrentIndent();
      while (!eof() && isNewLine() && getCurrentIndent() > indentSize) {
        if (getCurrentIndent() == indent) parseLine(indentSize);
        else errorLine("Unexpected indent");
      }
      done(block, CSS_DECLARATION_BLOCK);
    }

    private boolean parseKeyframes() {
      if (getTokenType() != CSS_KEYFRAMES_SYM) return false;
      final int indent = getCurrentIndent();
      final PsiBuilder.Marker keyframes = mark();
      advance();
      // The animation name; a missing one is reported but the keyframes rule is still built.
      if (!parseIdent()) error(message("parsing.error.identifier.expected"));
      expectEolOrEof();
      // Empty body: parseKeyframesRuleset consumes each nested keyframe rule deeper than indent
      // until one fails.
      while (parseKeyframesRuleset(indent)) {
      }
      done(keyframes, CSS_KEYFRAMES_RULE);
      return true;
    }

    @Override
    protected boolean parseDeclaration() {
      // A declaration needs an identifier immediately followed by a colon as the next raw token;
      // otherwise the line falls to the error path.
      if (getTokenType() != CSS_IDENT || rawLookup(1) != CSS_COLON) return false;
      final PsiBuilder.Marker declaration = mark();
      advance();
      advance();
      // A line ending right after the colon, or with no term, is marked "term expected", yet the
      // declaration node is still closed.
      if (isNewLine() || !parseTermList(CSS_RPAREN)) error(message("parsing.error.term.expected"));
      done(declaration, CSS_DECLARATION);
      return true;
    }

    @Override
    protected boolean parseExpression() {
      // Value terms: numbers, strings and functions first, else a single identifier or hash token;
      // anything else ends the term list.
      if (parseNumber() || parseString(false) || parseFunctionAcceptingMathExpressions()) return true;
      if (!currentTokenIn(CSS_IDENT, CSS_HASH)) return false;
      advance();
      return true;
    }

    @Override
    protected boolean parseMediaExpression() {
      // Accepts "(feature)" and "(feature: value)"; the value part is parsed only after a colon.
      if (getTokenType() != CSS_LPAREN) return false;
      final PsiBuilder.Marker expression = mark();
      advance();
      final PsiBuilder.Marker feature = mark();
      if (!parseIdent()) error(message("parsing.error.media.feature.expected"));
      if (getTokenType() == CSS_COLON) {
        advance();
        parseTermList(CSS_RPAREN);
      }
      done(feature, CSS_MEDIA_FEATURE);
      parseRightParenthesis();
      done(expression, CSS_MEDIA_EXPRESSION);
      return true;
    }

    @Override
    protected boolean parseSelectorSuffix() {
      return parseClass() || parseIdSelector() || parsePseudo() || parseAttribute();
    }

    @Override
    protected boolean parseGenericAtRule(@NotNull IElementType atRuleSym, @NotNull IElementType resultElementType) {
      return parseSimpleAtRule(atRuleSym, resultElementType);
    }

    @Override
    protected boolean selectorsCouldBeInANewLine(int indent) {
      // Selectors must stay on the rule's own line.
      return false;
    }

    @Override
    protected boolean ruleCouldContainBraces() {
      // Bodies come only from indentation, never from braces.
      return false;
    }

    /** No mixins, so no parameters or arguments; no interpolation. */
    @Override
    protected boolean parseParameter() {
      return false;
    }

    @Override
    protected boolean parseArgument() {
      return false;
    }

    @Override
    public boolean parseInterpolation() {
      return false;
    }

    @Override
    public boolean parseInterpolationAfterIdent() {
      return false;
    }

    @Override
    protected boolean isInterpolation() {
      return false;
    }

    @Override
    protected IElementType getInterpolationPrefixToken() {
      return null;
    }

    @Override
    protected IElementType getInterpolationSuffixToken() {
      return null;
    }

    /** The keywords stand where identifiers may. */
    @Override
    protected TokenSet getPossibleIdentifiers() {
      // Lets the four keyword tokens appear wherever a CSS identifier is expected, e.g. as a
      // property value.
      return TokenSet.orSet(TokenSet.create(CSS_IDENT), TokenSet.create(KEYWORDS.values().toArray(IElementType[]::new)));
    }

    @Override
    protected TokenSet getWhitespaceTokenSet() {
      return WHITESPACES;
    }

    @Override
    protected TokenSet getComments() {
      return COMMENTS;
    }

    @Override
    protected IElementType getMultiplyToken() {
      return CSS_ASTERISK;
    }

    @Override
    protected List<IElementType> getSelectorPrefixTokenTypes() {
      return List.of(CSS_AMPERSAND);
    }

    @Override
    protected @NotNull IElementType getEolElementType() {
      return EOL;
    }

    @Override
    protected @NotNull IElementType getIndentElementType() {
      return INDENT;
    }

    @Override
    protected PreprocessorTokenTypeProvider getTokenTypeProvider() {
      return this;
    }

    @Override
    public IElementType getIdentifier() {
      return CSS_IDENT;
    }

    @Override
    public IElementType getAndKeyword() {
      // Same instances the lexer emits, so the identity checks in the base parser match the
      // tokens.
      return KEYWORDS.get("and");
    }

    @Override
    public IElementType getOrKeyword() {
      return KEYWORDS.get("or");
    }

    @Override
    public IElementType getNotKeyword() {
      return KEYWORDS.get("not");
    }

    @Override
    public IElementType getOnlyKeyword() {
      return KEYWORDS.get("only");
    }
  }
}
