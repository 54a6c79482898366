/*
 * The PSI root of a CSS file, built on the stylesheet base with the CSS language and reporting the
 * CSS file type.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.css.CSSLanguage;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.css.CssFileType;

import org.jetbrains.annotations.NotNull;

/**
 * A CSS file.
 */
public class CssFileImpl extends StylesheetFileBase {
  public CssFileImpl(@NotNull FileViewProvider viewProvider) {
    super(viewProvider, CSSLanguage.INSTANCE);
  }

  @Override
  public @NotNull FileType getFileType() {
    return CssFileType.INSTANCE;
  }
}
