package com.intellij.psi.css.descriptor;

/**
 * The media groups a property applies to.
 */
public enum CssMediaGroup {
  /**
   * CssMediaType lists its groups with these; its ALL takes every constant here.
   */
  CONTINUOUS, PAGED, VISUAL, AUDIO, SPEECH, TACTILE, GRID, BITMAP, INTERACTIVE, STATIC, ALL
}
