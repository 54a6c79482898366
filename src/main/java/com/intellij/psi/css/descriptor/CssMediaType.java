package com.intellij.psi.css.descriptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.psi.css.descriptor.CssMediaGroup.*;

/**
 * The media types of media queries, with the media groups each belongs to.
 */
public enum CssMediaType {
  /**
   * Every group, this enum's own ALL group included.
   */
  ALL(CssMediaGroup.values()),
  /**
   * SPEECH is qualified because inside this enum the bare name is the media type, not the group.
   */
  AURAL(CONTINUOUS, AUDIO, CssMediaGroup.SPEECH, INTERACTIVE, STATIC),
  BRAILLE(CONTINUOUS, TACTILE, GRID, INTERACTIVE, STATIC),
  EMBOSSED(PAGED, TACTILE, GRID, STATIC),
  HANDHELD(CONTINUOUS, PAGED, VISUAL, AUDIO, GRID, BITMAP, INTERACTIVE, STATIC),
  PRINT(PAGED, VISUAL, BITMAP, STATIC),
  PROJECTION(PAGED, VISUAL, BITMAP, INTERACTIVE),
  SCREEN(CONTINUOUS, VISUAL, AUDIO, BITMAP, INTERACTIVE, STATIC),
  SPEECH(CONTINUOUS, CssMediaGroup.SPEECH, INTERACTIVE, STATIC),
  TTY(CONTINUOUS, VISUAL, GRID, INTERACTIVE, STATIC),
  TV(CONTINUOUS, PAGED, VISUAL, AUDIO, BITMAP, INTERACTIVE, STATIC);

  private final CssMediaGroup[] myGroups;

  CssMediaType(CssMediaGroup... groups) {
    myGroups = groups;
  }

  public CssMediaGroup @NotNull [] getSupportedGroups() {
    // The enum's own array is returned, so callers must not write into it.
    return myGroups;
  }

  /**
   * The type named by text, in any case; null for an unknown name.
   */
  public static @Nullable CssMediaType fromString(@NotNull String text) {
    for (CssMediaType type : values()) {
      // Case is ignored: "Screen" gives SCREEN.
      if (type.name().equalsIgnoreCase(text)) {
        return type;
      }
    }
    return null;
  }
}
