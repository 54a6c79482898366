/*
 * A plain CSS element of the supports condition type, nothing more.
 */
package com.intellij.psi.css.impl;

public class CssSupportsConditionImpl extends CssElementImpl {
  public CssSupportsConditionImpl() {
    super(CssElementTypes.CSS_SUPPORTS_CONDITION);
  }
}
