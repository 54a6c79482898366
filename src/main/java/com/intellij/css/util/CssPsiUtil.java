package com.intellij.css.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Nullable;

public final class CssPsiUtil {
  private CssPsiUtil() {
  }

  /**
   * The text that ends a declaration where the element is: ";" inside a declaration, none
   * elsewhere.
   */
  public static @Nullable String getDeclarationsTerminatorFromContext(@Nullable PsiElement context) {
    // getParentOfType is strict, so the element itself being a declaration doesn't count. A null
    // context gives null.
    return PsiTreeUtil.getParentOfType(context, CssDeclaration.class) != null ? ";" : null;
  }
}
