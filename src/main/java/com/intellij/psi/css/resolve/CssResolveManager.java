package com.intellij.psi.css.resolve;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.css.CssUri;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceOwner;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.PsiFileReference;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Resolves what stylesheets name: the files an import's url or string points to.
 */
public final class CssResolveManager {
  public static @NotNull CssResolveManager getInstance() {
    return ApplicationManager.getApplication().getService(CssResolveManager.class);
  }

  /**
   * The files the last segment of the path resolves to, through the file references of the path element (the value
   * of a url, or the string itself).
   */
  public PsiFile @NotNull [] resolveFiles(@NotNull PsiElement uriElement) {
    final PsiElement pathElement = uriElement instanceof CssUri uri ? uri.getValueElement() : uriElement;
    if (pathElement == null) return PsiFile.EMPTY_ARRAY;
    final List<PsiFile> result = new ArrayList<>();
    for (PsiReference reference : pathElement.getReferences()) {
      if (reference instanceof FileReferenceOwner owner) {
        final PsiFileReference last = owner.getLastFileReference();
        if (last == null) continue;
        for (ResolveResult resolveResult : last.multiResolve(false)) {
          if (resolveResult.getElement() instanceof PsiFile file) result.add(file);
        }
        break;
      }
    }
    return result.toArray(PsiFile.EMPTY_ARRAY);
  }
}
