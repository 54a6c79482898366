/*
 * A plain CSS element of the namespace list type, adding nothing.
 */
package com.intellij.psi.css.impl;

public class CssNamespaceListImpl extends CssElementImpl {
  public CssNamespaceListImpl() {
    super(CssElementTypes.CSS_NAMESPACE_LIST);
  }
}
