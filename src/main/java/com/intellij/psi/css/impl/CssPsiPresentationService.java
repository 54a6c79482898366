package com.intellij.psi.css.impl;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a CSS element is shown to be, in lists of symbols.
 */
public class CssPsiPresentationService {
  public static @NotNull CssPsiPresentationService getInstance() {
    // One application-wide instance comes from the service container; it is not constructed
    // directly.
    return ApplicationManager.getApplication().getService(CssPsiPresentationService.class);
  }

  /**
   * The name of the element's file.
   */
  public @Nullable String getLocationString(@NotNull PsiElement element) {
    final PsiFile file = element.getContainingFile();
    // An element with no containing file gives null.
    return file != null ? file.getName() : null;
  }
}
