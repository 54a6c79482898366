package com.intellij.psi.css.descriptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The media types of media queries.
 */
public enum CssMediaType {
  ALL, AURAL, BRAILLE, EMBOSSED, HANDHELD, PRINT, PROJECTION, SCREEN, SPEECH, TTY, TV;

  /**
   * The type named by text, in any case; null for an unknown name.
   */
  public static @Nullable CssMediaType fromString(@NotNull String text) {
    for (CssMediaType type : values()) {
      if (type.name().equalsIgnoreCase(text)) {
        return type;
      }
    }
    return null;
  }
}
