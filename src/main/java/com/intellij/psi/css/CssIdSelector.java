package com.intellij.psi.css;

/**
 * An id selector suffix, "#name".
 */
public interface CssIdSelector extends CssSelectorSuffix {
}
