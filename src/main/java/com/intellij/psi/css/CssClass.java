package com.intellij.psi.css;

/**
 * A class selector suffix, ".name".
 */
public interface CssClass extends CssSelectorSuffix {
}
