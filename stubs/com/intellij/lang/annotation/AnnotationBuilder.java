// Stand-in for the host platform: builds one annotation and adds it to its holder.
package com.intellij.lang.annotation;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public interface AnnotationBuilder {
  @NotNull AnnotationBuilder range(@NotNull PsiElement element);

  @NotNull AnnotationBuilder textAttributes(@NotNull TextAttributesKey key);

  void create();
}
