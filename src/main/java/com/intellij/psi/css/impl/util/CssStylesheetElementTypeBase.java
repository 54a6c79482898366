package com.intellij.psi.css.impl.util;

/**
 * Marks the element types of a stylesheet node, lazy or stub-based.
 */
public interface CssStylesheetElementTypeBase {
}
