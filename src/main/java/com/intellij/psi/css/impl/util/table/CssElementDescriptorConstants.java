/*
 * Holds shared constant arrays for CSS element descriptors: a reusable empty media-group array,
 * the vendor prefixes that names may carry, and the unprefixed properties only Internet Explorer
 * knows.
 */
package com.intellij.psi.css.impl.util.table;

import com.intellij.psi.css.descriptor.CssMediaGroup;

public final class CssElementDescriptorConstants {
  /**
   * A shared zero-length array, so code with no media groups can return it instead of allocating a
   * new one.
   */
  public static final CssMediaGroup[] EMPTY_MEDIA_GROUP = new CssMediaGroup[0];

  /** Vendor prefixes of property, function and pseudo names. */
  public static final String[] VENDOR_SPECIFIC_ELEMENT_PREFIXES = {"-webkit-", "-moz-", "-ms-", "-o-", "-khtml-", "-epub-", "-apple-"};

  /** Properties without a vendor prefix that only Internet Explorer knows. */
  public static final String[] IE_PROPERTIES = {
    "accelerator", "behavior", "filter", "layout-flow", "layout-grid", "layout-grid-char", "layout-grid-line", "layout-grid-mode",
    "layout-grid-type", "scrollbar-3dlight-color", "scrollbar-arrow-color", "scrollbar-base-color", "scrollbar-darkshadow-color",
    "scrollbar-face-color", "scrollbar-highlight-color", "scrollbar-shadow-color", "scrollbar-track-color", "text-autospace",
    "text-kashida-space", "zoom"};

  /**
   * Private so the holder of constants cannot be instantiated from outside.
   */
  private CssElementDescriptorConstants() {
  }
}
