package com.intellij.psi.css;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.descriptor.CssElementDescriptor;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the schema descriptor of a CSS element.
 */
public interface CssDescriptorHandler {
  /**
   * Returns the one application-level service whatever the context.
   */
  static @NotNull CssDescriptorHandler getInstance(@NotNull PsiElement context) {
    return ApplicationManager.getApplication().getService(CssDescriptorHandler.class);
  }

  /**
   * Null when no descriptor describes the element.
   */
  @Nullable
  CssElementDescriptor getDescriptor(@NotNull PsiElement element);

  /**
   * Every descriptor that may describe the element.
   */
  @NotNull
  Collection<? extends CssElementDescriptor> getDescriptors(@NotNull PsiElement element);
}
