/*
 * Surround-with descriptor for CSS that offers nothing: it reports no elements to surround and no
 * surrounders, and as it is not exclusive, other descriptors may still handle the same selection.
 */
package com.intellij.psi.css.editor;

import com.intellij.lang.surroundWith.SurroundDescriptor;
import com.intellij.lang.surroundWith.Surrounder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public final class CssSurroundDescriptor implements SurroundDescriptor {

  @Override
  public PsiElement @NotNull [] getElementsToSurround(final PsiFile file, final int startOffset, final int endOffset) {
    return PsiElement.EMPTY_ARRAY;
  }

  @Override
  public Surrounder @NotNull [] getSurrounders() {
    return Surrounder.EMPTY_ARRAY;
  }

  @Override
  public boolean isExclusive() {
    return false;
  }
}
