package com.intellij.psi.css.impl.util.table;

import com.intellij.psi.css.descriptor.CssMediaGroup;

public final class CssElementDescriptorConstants {
  public static final CssMediaGroup[] EMPTY_MEDIA_GROUP = new CssMediaGroup[0];

  private CssElementDescriptorConstants() {
  }
}
