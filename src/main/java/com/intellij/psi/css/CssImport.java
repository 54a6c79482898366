package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * "@import url media;".
 */
public interface CssImport extends CssElement {
  /**
   * Shared zero-length array for stylesheets without imports.
   */
  CssImport[] EMPTY_ARRAY = new CssImport[0];

  /**
   * The url and string elements naming the imported files.
   */
  PsiElement @NotNull [] getUriElements();
}
