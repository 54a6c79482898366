// Stand-in for the host platform: the context in which an open parameter info popup follows the caret.
package com.intellij.lang.parameterInfo;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

public interface UpdateParameterInfoContext extends ParameterInfoContext {
  @Nullable
  PsiElement getParameterOwner();

  void setParameterOwner(PsiElement o);

  void setCurrentParameter(int index);
}
