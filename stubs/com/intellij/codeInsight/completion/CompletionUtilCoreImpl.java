// Stand-in for the host platform: maps an element of a completion copy of a file back to the original file.
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CompletionUtilCoreImpl {
  private CompletionUtilCoreImpl() {
  }

  /**
   * The element itself outside a copy; in a copy, the element of the same class and range in the
   * original file, or null.
   */
  @SuppressWarnings("unchecked")
  public static @Nullable <T extends PsiElement> T getOriginalElement(@NotNull T element) {
    final PsiFile file = element.getContainingFile();
    final PsiFile original = file != null ? file.getOriginalFile() : null;
    if (original == null || original == file) {
      return element;
    }
    for (PsiElement e = original.findElementAt(element.getTextRange().getStartOffset()); e != null; e = e.getParent()) {
      if (e.getClass() == element.getClass() && e.getTextRange().equals(element.getTextRange())) {
        return (T)e;
      }
    }
    return null;
  }
}
