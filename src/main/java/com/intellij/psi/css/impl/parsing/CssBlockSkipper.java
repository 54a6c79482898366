package com.intellij.psi.css.impl.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILazyParseableElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Skips a declaration block without parsing it, leaving one lazy element to be parsed on first use.
 */
public final class CssBlockSkipper {
  private CssBlockSkipper() {
  }

  /**
   * At '{', consumes up to and including its matching '}' (or to the end of the input) and collapses
   * the tokens into {@code blockType}; elsewhere consumes nothing and returns false. Braces are
   * counted as {@code CssDeclarationBlockElementType.getErrorsCount} counts them: nested ones only
   * when the parser supports nested blocks.
   */
  public static boolean skipDeclarationBlockAndCollapse(@NotNull CssParser2 parser, @NotNull ILazyParseableElementType blockType) {
    if (parser.getTokenType() != CssElementTypes.CSS_LBRACE) {
      return false;
    }
    final boolean nested = parser.supportsNestedBlocks();
    // Started before the "{", so the brace is inside the collapsed element.
    final PsiBuilder.Marker block = parser.createCompositeElement();
    int depth = 0;
    for (IElementType type = parser.getTokenType(); type != null; type = parser.getTokenType()) {
      // Without nested support, inner "{" are not counted, so "{ a { b } c }" ends at the first
      // "}".
      if (type == CssElementTypes.CSS_LBRACE && (nested || depth == 0)) depth++;
      else if (type == CssElementTypes.CSS_RBRACE) depth--;
      parser.addToken();
      // Tested after addToken, so the closing brace is inside the block. At end of input the loop
      // ends with the block unclosed.
      if (depth == 0) break;
    }
    block.collapse(blockType);
    return true;
  }
}
