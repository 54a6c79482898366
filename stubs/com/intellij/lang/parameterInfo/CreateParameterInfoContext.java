// Stand-in for the host platform: the context in which a parameter info popup is opened.
package com.intellij.lang.parameterInfo;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public interface CreateParameterInfoContext extends ParameterInfoContext {
  void setItemsToShow(Object @NotNull [] items);

  void showHint(@NotNull PsiElement element, int offset, @NotNull ParameterInfoHandler<?, ?> handler);
}
