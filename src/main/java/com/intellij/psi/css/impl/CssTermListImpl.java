/*
 * A CSS term list element. Its terms are its direct term children, and matching against a value
 * descriptor is handed to a descriptor mapper built on this list.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueMatchData;
import com.intellij.psi.css.impl.descriptor.value.CssValueDescriptorMapper;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class CssTermListImpl extends CssElementImpl implements CssTermList {
  public CssTermListImpl() {
    super(CssElementTypes.CSS_TERM_LIST);
  }

  @Override
  public CssTerm @NotNull [] getTerms() {
    // Only direct children of term type count, in source order; terms nested deeper in the tree
    // are not returned.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CssTerm.class).toArray(CssTerm.EMPTY_ARRAY);
  }

  @Override
  public @NotNull CssValueMatchData matchWithValueDescriptor(@NotNull CssValueDescriptor descriptor) {
    return new CssValueDescriptorMapper(this).mapValue(descriptor);
  }
}
