/*
 * A plain CSS PSI element of the bracketed-list type, with no behavior of its own.
 */
package com.intellij.psi.css.impl;

public class CssBracketedListImpl extends CssElementImpl {
  public CssBracketedListImpl() {
    super(CssElementTypes.CSS_BRACKETED_LIST);
  }
}
