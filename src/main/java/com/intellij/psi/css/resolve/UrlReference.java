package com.intellij.psi.css.resolve;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.reference.CssReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A web URL ("http:", "https:", "//") in a path value: one reference over the whole value. It names no file of the
 * project, so it resolves to nothing, whatever file type it is expected to hold (CSS for an import, else none).
 */
public class UrlReference extends PsiReferenceBase<PsiElement> implements CssReference {
  public UrlReference(@NotNull PsiElement element, @Nullable FileType fileType, boolean soft) {
    // No range is given, so the base class decides it; the reference spans the whole value.
    super(element, null, soft);
  }

  @Override
  public @Nullable PsiElement resolve() {
    // Always null, so a hard reference is reported as unresolved with the message below.
    return null;
  }

  @Override
  public @NotNull String getUnresolvedMessagePattern() {
    return CssBundle.message("unresolved.url");
  }
}
