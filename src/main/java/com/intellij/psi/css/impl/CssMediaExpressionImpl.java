/*
 * A plain CSS element of the media expression type, adding no behaviour.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssMediaExpression;

public class CssMediaExpressionImpl extends CssElementImpl implements CssMediaExpression {
  public CssMediaExpressionImpl() {
    super(CssElementTypes.CSS_MEDIA_EXPRESSION);
  }
}
