// Stand-in for the host platform: gives icons for PSI elements, registered at com.intellij.iconProvider.
package com.intellij.ide;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public abstract class IconProvider {
  /** The element's icon, or null to let the next provider answer. */
  public abstract @Nullable Icon getIcon(@NotNull PsiElement element, int flags);
}
