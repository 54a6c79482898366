// Stand-in for the host platform: where an annotator puts its annotations.
package com.intellij.lang.annotation;

import org.jetbrains.annotations.NotNull;

public interface AnnotationHolder {
  /** An annotation with no message, built and added by the builder's create(). */
  @NotNull AnnotationBuilder newSilentAnnotation(@NotNull HighlightSeverity severity);

  /** True in batch inspection runs, where no editor shows the highlighting. */
  boolean isBatchMode();
}
