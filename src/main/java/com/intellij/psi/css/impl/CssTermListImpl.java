package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class CssTermListImpl extends CssElementImpl implements CssTermList {
  public CssTermListImpl() {
    super(CssElementTypes.CSS_TERM_LIST);
  }

  @Override
  public CssTerm @NotNull [] getTerms() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CssTerm.class).toArray(CssTerm.EMPTY_ARRAY);
  }
}
