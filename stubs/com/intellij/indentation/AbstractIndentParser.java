// Stand-in for the host platform: the base of parsers for languages whose blocks are told by line indents.
package com.intellij.indentation;

import com.intellij.core.CoreBundle;
import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The lexer gives an end-of-line token for each line break and an indent token for the blanks that start a line;
 * both are whitespace to the builder. Line state is read from the raw tokens around the current one, so it needs
 * no restoring after a rollback.
 */
public abstract class AbstractIndentParser implements PsiParser {
  protected PsiBuilder myBuilder;
  /** The tokens the builder skips: the whitespace and comments of the root's language. */
  private TokenSet mySkipped;

  @Override
  public @NotNull ASTNode parse(@NotNull IElementType root, @NotNull PsiBuilder builder) {
    myBuilder = builder;
    final ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(root.getLanguage());
    mySkipped = TokenSet.orSet(definition.getWhitespaceTokens(), definition.getCommentTokens());
    final PsiBuilder.Marker marker = mark();
    parseRoot();
    marker.done(root);
    return builder.getTreeBuilt();
  }

  /** Parses the whole text, up to its end. */
  protected abstract void parseRoot();

  protected abstract @NotNull IElementType getEolElementType();

  protected abstract @NotNull IElementType getIndentElementType();

  protected @NotNull PsiBuilder.Marker mark() {
    return myBuilder.mark();
  }

  /** A marker that may be rolled back; as the line state lives in the tokens, any marker may. */
  protected @NotNull PsiBuilder.Marker mark(boolean couldBeRolledBack) {
    // The flag is ignored here, unlike the platform's parser, which gives a marker that restores
    // its line state on rollback.
    return mark();
  }

  protected void done(@NotNull PsiBuilder.Marker marker, @NotNull IElementType type) {
    marker.done(type);
  }

  protected void drop(@NotNull PsiBuilder.Marker marker) {
    marker.drop();
  }

  protected void rollbackTo(@NotNull PsiBuilder.Marker marker) {
    marker.rollbackTo();
  }

  protected void advance() {
    myBuilder.advanceLexer();
  }

  protected @Nullable IElementType getTokenType() {
    return myBuilder.getTokenType();
  }

  protected @Nullable String getTokenText() {
    return myBuilder.getTokenText();
  }

  protected int getCurrentOffset() {
    return myBuilder.getCurrentOffset();
  }

  protected boolean eof() {
    return myBuilder.eof();
  }

  protected boolean currentTokenIn(@Nullable IElementType @NotNull ... types) {
    final IElementType type = getTokenType();
    for (IElementType candidate : types) {
      if (type == candidate) return true;
    }
    return false;
  }

  protected boolean currentTokenIn(@NotNull TokenSet types) {
    return types.contains(getTokenType());
  }

  /** The raw token (whitespace and comments included) {@code steps} away from the current significant token. */
  protected @Nullable IElementType rawLookup(int steps) {
    myBuilder.getTokenType();
    return myBuilder.rawLookup(steps);
  }

  protected @Nullable IElementType lookAhead(int steps) {
    return myBuilder.lookAhead(steps);
  }

  /** Whether the current token is the first significant one of its line (or of the text). */
  protected boolean isNewLine() {
    for (int i = -1; ; i--) {
      final IElementType type = rawLookup(i);
      if (type == null || type == getEolElementType()) return true;
      if (!mySkipped.contains(type)) return false;
    }
  }

  /** The length of the indent token that starts the current token's line; 0 without one. */
  protected int getCurrentIndent() {
    int i = -1;
    while (rawLookup(i) != null && rawLookup(i) != getEolElementType()) i--;
    if (rawLookup(i + 1) != getIndentElementType()) return 0;
    return myBuilder.rawTokenTypeStart(i + 2) - myBuilder.rawTokenTypeStart(i + 1);
  }

  /** Advances over the current token if it is of the type, else reports the error. */
  protected boolean expect(@NotNull IElementType type, @NotNull String message) {
    if (getTokenType() == type) {
      advance();
      return true;
    }
    error(message);
    return false;
  }

  protected void expectEolOrEof() {
    if (!isNewLine() && !eof()) errorUntilEol(CoreBundle.message("parsing.error.end.of.line.expected"));
  }

  protected void error(@NotNull String message) {
    myBuilder.error(message);
  }

  /** Marks the tokens up to one of the set, or to the end of the line, as an error. */
  protected void errorUntil(@NotNull TokenSet types, @NotNull String message) {
    final PsiBuilder.Marker error = mark();
    advanceUntil(types);
    error.error(message);
  }

  protected void errorUntilEol(@NotNull String message) {
    final PsiBuilder.Marker error = mark();
    while (!eof() && !isNewLine()) advance();
    error.error(message);
  }

  /** Advances up to a token of the set, stopping at the end of the line. */
  protected void advanceUntil(@NotNull TokenSet types) {
    while (!eof() && !isNewLine() && !currentTokenIn(types)) advance();
  }
}
