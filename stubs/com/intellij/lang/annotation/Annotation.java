// Stand-in for the host platform: one annotation: its range, severity and text attributes.
package com.intellij.lang.annotation;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds no message, tooltip or fixes, unlike the platform's annotation, which carries them.
 */
public final class Annotation {
  private final int myStartOffset;
  private final int myEndOffset;
  private final HighlightSeverity mySeverity;
  private final TextAttributesKey myTextAttributes;

  public Annotation(int startOffset, int endOffset, @NotNull HighlightSeverity severity, @Nullable TextAttributesKey textAttributes) {
    myStartOffset = startOffset;
    myEndOffset = endOffset;
    mySeverity = severity;
    myTextAttributes = textAttributes;
  }

  public int getStartOffset() {
    return myStartOffset;
  }

  public int getEndOffset() {
    return myEndOffset;
  }

  public @NotNull HighlightSeverity getSeverity() {
    return mySeverity;
  }

  public @Nullable TextAttributesKey getTextAttributes() {
    return myTextAttributes;
  }
}
