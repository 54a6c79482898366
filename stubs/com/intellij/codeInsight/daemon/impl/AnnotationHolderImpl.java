// Stand-in for the host platform: the holder the highlighting pass gives each annotator; it collects the annotations.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationBuilder;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public final class AnnotationHolderImpl extends ArrayList<Annotation> implements AnnotationHolder {
  private final boolean myBatchMode;

  public AnnotationHolderImpl(boolean batchMode) {
    myBatchMode = batchMode;
  }

  @Override
  public boolean isBatchMode() {
    return myBatchMode;
  }

  @Override
  public @NotNull AnnotationBuilder newSilentAnnotation(@NotNull HighlightSeverity severity) {
    return new AnnotationBuilder() {
      private TextRange myRange;
      private TextAttributesKey myKey;

      @Override
      public @NotNull AnnotationBuilder range(@NotNull PsiElement element) {
        myRange = element.getTextRange();
        return this;
      }

      @Override
      public @NotNull AnnotationBuilder textAttributes(@NotNull TextAttributesKey key) {
        myKey = key;
        return this;
      }

      @Override
      public void create() {
        // Without a range this stub throws, while the platform's builder uses the range of the
        // element being annotated.
        if (myRange == null) throw new IllegalStateException("No range given for the annotation");
        add(new Annotation(myRange.getStartOffset(), myRange.getEndOffset(), severity, myKey));
      }
    };
  }
}
