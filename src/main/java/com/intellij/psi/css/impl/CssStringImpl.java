/*
 * A CSS string element whose value is its source text with the enclosing quotes removed, so the
 * text "a.css" in quotes yields a.css.
 */
package com.intellij.psi.css.impl;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.css.CssString;

import org.jetbrains.annotations.NotNull;

public class CssStringImpl extends CssElementImpl implements CssString {
  public CssStringImpl() {
    super(CssElementTypes.CSS_STRING);
  }

  @Override
  public @NotNull String getValue() {
    return StringUtil.unquoteString(getText());
  }
}
