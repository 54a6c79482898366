package com.intellij.psi.css;

import com.intellij.css.common.CssIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

/**
 * What a selector suffix selects by: the class, the id, or something else.
 */
public enum CssSelectorSuffixType {
  CLASS(CssIcons.Class),
  ID(CssIcons.Id),
  /**
   * Has no icon, so getIcon is null for it and callers must handle that.
   */
  UNKNOWN(null);

  private final Icon myIcon;

  CssSelectorSuffixType(@Nullable Icon icon) {
    myIcon = icon;
  }

  public @Nullable Icon getIcon() {
    return myIcon;
  }
}
