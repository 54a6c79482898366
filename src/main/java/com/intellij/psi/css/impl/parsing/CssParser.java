package com.intellij.psi.css.impl.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The token access and element building that helper parsers such as {@link CssMathParser} share
 * with the parser that drives them.
 */
public interface CssParser extends PsiParser {
  @Nullable IElementType getTokenType();

  /** The token {@code steps} tokens away, whitespace and comments counted. */
  @Nullable IElementType rawLookup(int steps);

  /** The token {@code steps} tokens ahead, whitespace and comments skipped. */
  @Nullable IElementType lookAhead(int steps);

  void addToken();

  void addSingleToken();

  @NotNull PsiBuilder.Marker createCompositeElement();

  boolean isIdent();

  boolean addIdentOrError();

  /** Consumes tokens up to the first of {@code stopElements} or the end. */
  void advanceUntil(IElementType... stopElements);

  /**
   * CssMathParser uses this to tell a sign that belongs to a number from a binary operator.
   */
  boolean hasWhitespaceBefore();

  /**
   * CssMathParser treats false as meaning no function starts at the current token.
   */
  boolean parseFunction(boolean strict);
}
