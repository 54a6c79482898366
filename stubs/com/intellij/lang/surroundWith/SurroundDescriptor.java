// Stand-in for the host platform: what a language offers to Surround With, registered at com.intellij.lang.surroundDescriptor.
package com.intellij.lang.surroundWith;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public interface SurroundDescriptor {
  PsiElement @NotNull [] getElementsToSurround(PsiFile file, int startOffset, int endOffset);

  Surrounder @NotNull [] getSurrounders();

  boolean isExclusive();
}
