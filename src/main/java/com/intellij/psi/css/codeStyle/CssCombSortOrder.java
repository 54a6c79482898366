/*
 * Holds one constant, the CSScomb property order, as a single comma-separated string of property
 * names with no spaces. Position comes first, then display and flexbox, box sizing, margins and
 * padding, table and list properties, generated content, transitions and transforms, text, then
 * color, borders, outlines, backgrounds, shadows and fonts, ending with line-height.
 */
package com.intellij.psi.css.codeStyle;

/**
 * The CSScomb way of ordering declarations: position first, then display and box model, then text, then
 * the look of the box, then the rest.
 */
final class CssCombSortOrder {
  /**
   * A name's rank is its place in the string, so inserting a name moves every later one down by
   * one. Splitting on ',' yields the names in order with nothing to trim, since String.join adds
   * no spaces.
   */
  static final String COMMA_JOINED = String.join(",",
    "position", "z-index", "top", "right", "bottom", "left",
    "display", "visibility", "float", "clear", "overflow", "overflow-x", "overflow-y", "clip", "zoom",
    "flex-direction", "flex-wrap", "flex", "justify-content", "align-items", "align-content", "order",
    "box-sizing", "width", "min-width", "max-width", "height", "min-height", "max-height",
    "margin", "margin-top", "margin-right", "margin-bottom", "margin-left",
    "padding", "padding-top", "padding-right", "padding-bottom", "padding-left",
    "table-layout", "empty-cells", "caption-side", "border-spacing", "border-collapse", "list-style",
    "list-style-position", "list-style-type", "list-style-image",
    "content", "quotes", "counter-reset", "counter-increment", "resize", "cursor", "user-select",
    "nav-index", "nav-up", "nav-right", "nav-down", "nav-left",
    "transition", "transform", "transform-origin", "animation",
    "text-align", "text-align-last", "vertical-align", "white-space", "text-decoration", "text-emphasis",
    "text-indent", "text-justify", "text-overflow", "text-transform", "text-wrap", "text-shadow",
    "letter-spacing", "word-spacing", "word-wrap", "word-break", "tab-size", "hyphens",
    "pointer-events", "opacity", "color", "border", "border-width", "border-style", "border-color",
    "border-top", "border-right", "border-bottom", "border-left", "border-radius", "border-image",
    "outline", "outline-width", "outline-style", "outline-color", "outline-offset",
    "background", "background-color", "background-image", "background-repeat", "background-attachment",
    "background-position", "background-clip", "background-origin", "background-size",
    "box-shadow", "filter", "font", "font-family", "font-size", "font-weight", "font-style", "font-variant",
    "font-size-adjust", "font-stretch", "font-effect", "font-emphasize", "line-height");

  /**
   * Private so the class is never instantiated and serves only as a holder for its constant.
   */
  private CssCombSortOrder() {
  }
}
