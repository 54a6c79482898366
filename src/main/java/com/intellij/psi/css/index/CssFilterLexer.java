package com.intellij.psi.css.index;

import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.lexing.CssLexer;
import com.intellij.psi.impl.cache.impl.BaseFilterLexer;
import com.intellij.psi.impl.cache.impl.OccurrenceConsumer;
import com.intellij.psi.search.UsageSearchContext;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Lexes CSS for the id and TODO indexes: identifiers and names are words in code (a whole
 * identifier such as "font-family" or "--x" also as one word), words of strings and urls are words
 * in strings, and comments give words in comments and TODO items.
 */
public final class CssFilterLexer extends BaseFilterLexer {
  public CssFilterLexer(@NotNull OccurrenceConsumer occurrenceConsumer) {
    super(new CssLexer(), occurrenceConsumer);
  }

  @Override
  public void advance() {
    // The token type is read before the delegate moves on, so each token is classified exactly
    // once.
    final IElementType tokenType = getDelegate().getTokenType();
    if (tokenType == CssElementTypes.CSS_IDENT) {
      // Only an identifier is also recorded as one whole word, as well as word by word.
      addOccurrenceInToken(UsageSearchContext.IN_CODE);
      scanWordsInToken(UsageSearchContext.IN_CODE);
    }
    else if (tokenType == CssElementTypes.CSS_HASH || tokenType == CssElementTypes.CSS_FUNCTION_TOKEN ||
             tokenType == CssElementTypes.CSS_ATKEYWORD) {
      // Hash, function and at-keyword tokens give only their words, never the whole token.
      scanWordsInToken(UsageSearchContext.IN_CODE);
    }
    else if (tokenType == CssElementTypes.CSS_STRING_TOKEN || tokenType == CssElementTypes.CSS_URL) {
      scanWordsInToken(UsageSearchContext.IN_STRINGS);
    }
    else if (tokenType == CssElementTypes.CSS_COMMENT) {
      scanWordsInToken(UsageSearchContext.IN_COMMENTS);
      advanceTodoItemCountsInToken();
    }
    // Runs for every token, indexed or not; without it the lexer would stay on the same token.
    getDelegate().advance();
  }
}
