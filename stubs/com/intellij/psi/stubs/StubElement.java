// Stand-in for the host platform: a node of a file's stub tree, the light copy of its PSI that indexes read.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public interface StubElement<T extends PsiElement> {
  @NotNull IElementType getElementType();

  @Nullable StubElement<?> getParentStub();

  @NotNull List<StubElement<?>> getChildrenStubs();

  <S extends StubElement<?>> @Nullable S findChildStubByElementType(@NotNull IElementType elementType);

  <E extends PsiElement> E @NotNull [] getChildrenByType(@NotNull IElementType elementType, E @NotNull [] array);

  T getPsi();
}
