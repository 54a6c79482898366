/*
 * An at-rule element for keyframes, built with the no-name context and the keyframes rule element
 * type.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssKeyframesRule;
import com.intellij.psi.css.descriptor.CssContextType;

public class CssKeyframesRuleImpl extends CssAtRuleImpl implements CssKeyframesRule {
  public CssKeyframesRuleImpl() {
    super(CssContextType.NONAME, CssElementTypes.CSS_KEYFRAMES_RULE);
  }
}
