// Stand-in for the host platform: where parameter info is asked for.
package com.intellij.lang.parameterInfo;

import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public interface ParameterInfoContext {
  @NotNull
  PsiFile getFile();

  int getOffset();
}
