// Stand-in for the host platform: a stub index keyed by strings, registered at the stubIndex extension point.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public abstract class StringStubIndexExtension<Psi extends PsiElement> {
  public abstract @NotNull StubIndexKey<String, Psi> getKey();
}
