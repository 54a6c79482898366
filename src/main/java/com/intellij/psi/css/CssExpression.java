package com.intellij.psi.css;

/**
 * An "expression(...)" value, or an "an+b" argument of a pseudo-class.
 */
public interface CssExpression extends CssElement {
}
