package com.intellij.psi.css;

import com.intellij.lang.ASTNode;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.CssFileImpl;
import com.intellij.psi.css.impl.stubs.base.CssStubElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

/**
 * The parser definition of plain CSS: whitespace tokens, the CSS file, and the PSI of the element
 * types kept in the stub tree, whose nodes the AST factory leaves without PSI of their own.
 */
public class CSSParserDefinition extends BasicCSSParserDefinition {
  /**
   * The parser builder skips these tokens, so grammar rules never see whitespace between the
   * tokens they match.
   */
  @Override
  public @NotNull TokenSet getWhitespaceTokens() {
    return CssElementTypes.WHITESPACES;
  }

  @Override
  @SuppressWarnings("removal")
  public @NotNull PsiElement createElement(ASTNode node) {
    final IElementType type = node.getElementType();
    // Only stub element types get their PSI here. Any other node that reaches this method throws,
    // so every other type must get its PSI elsewhere.
    if (type instanceof CssStubElementType<?, ?> stubType) {
      return stubType.createElement(node);
    }
    throw new IllegalArgumentException("No PSI for " + type);
  }

  /**
   * Every plain CSS file gets the same file class, whatever its view provider holds.
   */
  @Override
  public @NotNull PsiFile createFile(@NotNull FileViewProvider viewProvider) {
    return new CssFileImpl(viewProvider);
  }
}
