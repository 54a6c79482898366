/*
 * Tells the IDE's comment-pattern indexing how to lex stylesheet files and where the text of each
 * comment lies. For a file that is a StylesheetFileBase, the lexer and comment token set come from
 * that file's own parser definition; any other file gets null from both. The three per-token
 * methods defer to CssCommentElementType and fall back to zero deltas or an empty string for any
 * other token type.
 */
package com.intellij.psi.css.index;

import com.intellij.lexer.Lexer;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.impl.CssCommentElementType;
import com.intellij.psi.css.impl.StylesheetFileBase;
import com.intellij.psi.impl.search.IndexPatternBuilder;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CssIndexPatternBuilder implements IndexPatternBuilder {
  @Override
  public @Nullable Lexer getIndexingLexer(@NotNull PsiFile file) {
    return file instanceof StylesheetFileBase ? ((StylesheetFileBase)file).getParserDefinition().createLexer(file.getProject()) : null;
  }

  @Override
  public @Nullable TokenSet getCommentTokenSet(@NotNull PsiFile file) {
    return file instanceof StylesheetFileBase ? ((StylesheetFileBase)file).getParserDefinition().getCommentTokens() : null;
  }

  /**
   * The delta is the number of characters the comment's opening delimiter takes up, read from the
   * comment token type. Non-CSS comment tokens report 0, so the whole token text is scanned.
   */
  @Override
  public int getCommentStartDelta(IElementType tokenType) {
    return tokenType instanceof CssCommentElementType ? ((CssCommentElementType)tokenType).getStartDelta() : 0;
  }

  @Override
  public int getCommentEndDelta(IElementType tokenType) {
    return tokenType instanceof CssCommentElementType ? ((CssCommentElementType)tokenType).getEndDelta() : 0;
  }

  /**
   * An empty string means no continuation-prefix characters are allowed for non-CSS comment
   * tokens.
   */
  @Override
  public @NotNull String getCharsAllowedInContinuationPrefix(@NotNull IElementType tokenType) {
    return tokenType instanceof CssCommentElementType ? ((CssCommentElementType)tokenType).getContinuationChars() : "";
  }
}
