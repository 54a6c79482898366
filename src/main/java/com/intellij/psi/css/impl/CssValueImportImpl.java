/*
 * A plain CSS element of the value import type, adding no behaviour.
 */
package com.intellij.psi.css.impl;

public class CssValueImportImpl extends CssElementImpl {
  public CssValueImportImpl() {
    super(CssElementTypes.CSS_VALUE_IMPORT);
  }
}
