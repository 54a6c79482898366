package com.intellij.psi.css;

/**
 * The suffixes of a simple selector, in source order.
 */
public interface CssSelectorSuffixList extends CssElement {
}
