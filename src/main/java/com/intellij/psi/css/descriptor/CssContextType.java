package com.intellij.psi.css.descriptor;

/**
 * The place in a stylesheet where a descriptor applies: inside an at-rule of some kind, or
 * anywhere.
 */
public enum CssContextType {
  ANY, UNKNOWN, NONAME, MEDIA, PAGE, PAGE_MARGIN, FONTFACE, FONT_PALETTE_VALUES, VIEWPORT, SUPPORTS, CONTAINER, COUNTER_STYLE,
  VIEW_TRANSITION, LAYER, NAMESPACE, PROPERTY;

  public static final CssContextType[] EMPTY_ARRAY = new CssContextType[0];
}
