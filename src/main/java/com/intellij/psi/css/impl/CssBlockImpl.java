/*
 * A lazily parsed declaration-block PSI element whose declarations are its direct CssDeclaration
 * children.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.Language;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElement;
import com.intellij.psi.impl.source.tree.LazyParseablePsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * A declaration block "{...}", parsed when first walked.
 */
public class CssBlockImpl extends LazyParseablePsiElement implements CssBlock {
  public CssBlockImpl(CharSequence text) {
    // Defaults to the declaration-block element type; the second constructor lets other block
    // types reuse this class.
    this(text, CssAdvancedElementTypes.CSS_DECLARATION_BLOCK);
  }

  public CssBlockImpl(CharSequence text, @NotNull IElementType type) {
    super(type, text);
  }

  @Override
  public CssDeclaration @NotNull [] getDeclarations() {
    // Counts only direct children, so declarations nested deeper are not returned; each call
    // builds a new array.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CssDeclaration.class).toArray(CssDeclaration.EMPTY_ARRAY);
  }

  @Override
  public @NotNull Language getLanguage() {
    return CssElement.getLanguageOf(this);
  }
}
