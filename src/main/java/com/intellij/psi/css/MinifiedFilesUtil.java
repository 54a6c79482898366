package com.intellij.psi.css;

import com.intellij.lang.ParserDefinition;
import com.intellij.lexer.Lexer;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

/**
 * Tells minified text from the tokens of its language's lexer: text is minified when it holds enough tokens
 * and hardly any of the whitespace that could go, the whitespace after a token that needs none after it or
 * before one that needs none before it.
 */
final class MinifiedFilesUtil {
  /** The tokens looked at: the start of a file tells. */
  private static final int MAX_TOKENS = 2000;
  /** Fewer tokens than this are too few to tell; such text is not minified. */
  private static final int MIN_TOKENS = 50;
  /** At most one whitespace that could go per this many tokens. */
  private static final int TOKENS_PER_UNNEEDED_WHITESPACE = 20;

  private MinifiedFilesUtil() {
  }

  /**
   * Looks only at the first MAX_TOKENS tokens that are neither whitespace nor comments.
   */
  static boolean isMinified(@NotNull CharSequence text,
                            @NotNull ParserDefinition parserDefinition,
                            @NotNull TokenSet noWSRequireBeforeTokenSet,
                            @NotNull TokenSet noWSRequireAfterTokenSet) {
    // No project is at hand; the lexer comes from the definition alone.
    final Lexer lexer = parserDefinition.createLexer(null);
    final TokenSet whitespaces = parserDefinition.getWhitespaceTokens();
    final TokenSet comments = parserDefinition.getCommentTokens();
    lexer.start(text);
    int tokens = 0;
    int unneededWhitespaces = 0;
    IElementType previous = null;
    boolean whitespaceBefore = false;
    for (; lexer.getTokenType() != null && tokens < MAX_TOKENS; lexer.advance()) {
      final IElementType type = lexer.getTokenType();
      if (whitespaces.contains(type)) {
        whitespaceBefore = true;
        continue;
      }
      // Comments are skipped without clearing whitespaceBefore, so whitespace before a comment
      // still counts against the next token.
      if (comments.contains(type)) continue;
      // With no previous token, leading whitespace is never counted.
      if (whitespaceBefore && previous != null &&
          (noWSRequireAfterTokenSet.contains(previous) || noWSRequireBeforeTokenSet.contains(type))) {
        unneededWhitespaces++;
      }
      whitespaceBefore = false;
      previous = type;
      tokens++;
    }
    // E.g. 100 tokens allow at most 5 unneeded whitespaces; a 2000-token start allows 100.
    return tokens >= MIN_TOKENS && unneededWhitespaces * TOKENS_PER_UNNEEDED_WHITESPACE <= tokens;
  }
}
