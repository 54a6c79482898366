/*
 * A composite CSS node of type CSS_EXPRESSION, with no behaviour of its own.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssExpression;

public class CssExpressionImpl extends CssElementImpl implements CssExpression {
  public CssExpressionImpl() {
    super(CssElementTypes.CSS_EXPRESSION);
  }
}
