/*
 * A CSS element of the selector suffix list type; all of its behaviour comes from the base
 * element.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssSelectorSuffixList;

public class CssSelectorSuffixListImpl extends CssElementImpl implements CssSelectorSuffixList {
  public CssSelectorSuffixListImpl() {
    super(CssElementTypes.CSS_SELECTOR_SUFFIX_LIST);
  }
}
