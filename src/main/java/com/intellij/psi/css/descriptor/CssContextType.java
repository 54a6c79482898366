package com.intellij.psi.css.descriptor;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/**
 * The place in a stylesheet where a descriptor applies: inside an at-rule of some kind, or
 * anywhere.
 */
public enum CssContextType {
  /**
   * Declaration order is the order of COMPARATOR; moving a constant reorders sorted contexts.
   */
  ANY, UNKNOWN, NONAME, MEDIA, PAGE, PAGE_MARGIN, FONTFACE, FONT_PALETTE_VALUES, VIEWPORT, SUPPORTS, CONTAINER, COUNTER_STYLE,
  VIEW_TRANSITION, LAYER, NAMESPACE, PROPERTY;

  public static final CssContextType[] EMPTY_ARRAY = new CssContextType[0];
  public static final Comparator<CssContextType> COMPARATOR = Comparator.naturalOrder();

  /**
   * The context named in the schema's rules attribute: "any", "media", "page-margin"...; an
   * unknown name gives UNKNOWN.
   */
  public static @NotNull CssContextType fromString(@NotNull String text) {
    // "page-margin" and " Page-Margin " both give PAGE_MARGIN; the name "unknown" also gives
    // UNKNOWN.
    String name = text.trim().replace('-', '_').toUpperCase();
    for (CssContextType type : values()) {
      if (type.name().equals(name)) return type;
    }
    return UNKNOWN;
  }

  /**
   * Whether this context takes what is allowed anywhere: the rule-like contexts whose body holds
   * ordinary rulesets.
   */
  public boolean isSubsetOfAny() {
    return this == MEDIA || this == SUPPORTS || this == CONTAINER || this == LAYER;
  }
}
