/*
 * A PSI file whose stylesheet may be absent, which answers whether an import is visible from a
 * context element that may be null.
 */
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nullable;

public interface StylesheetFile extends PsiFile {
  @Nullable
  CssStylesheet getStylesheet();

  boolean isImportVisibleInContext(CssImport anImport, @Nullable PsiElement context);
}
