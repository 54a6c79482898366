// Stand-in for the host platform: a stub that keeps its element's name.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.io.StringRef;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class NamedStubBase<T extends PsiElement> extends StubBase<T> {
  private final StringRef myName;

  @SuppressWarnings("rawtypes")
  protected NamedStubBase(@Nullable StubElement parent, @NotNull IElementType elementType, @Nullable StringRef name) {
    super(parent, elementType);
    myName = name;
  }

  public @Nullable String getName() {
    return StringRef.toString(myName);
  }
}
