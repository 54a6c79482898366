package com.intellij.psi.css;

/**
 * "@charset "...";".
 */
public interface CssCharset extends CssElement {
}
