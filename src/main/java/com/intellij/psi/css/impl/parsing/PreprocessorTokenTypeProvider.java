package com.intellij.psi.css.impl.parsing;

import com.intellij.psi.tree.IElementType;

/**
 * The token types a preprocessor dialect's lexer gives for the words the shared indent-based parser
 * looks for in media queries and supports conditions.
 */
public interface PreprocessorTokenTypeProvider {
  IElementType getIdentifier();

  IElementType getAndKeyword();

  IElementType getOrKeyword();

  IElementType getNotKeyword();

  IElementType getOnlyKeyword();
}
