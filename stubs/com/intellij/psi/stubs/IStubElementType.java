// Stand-in for the host platform: an element type whose elements are kept in the stub tree.
package com.intellij.psi.stubs;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;

public abstract class IStubElementType<StubT extends StubElement<?>, PsiT extends PsiElement> extends IElementType {
  public IStubElementType(@NonNls @NotNull String debugName, @NotNull Language language) {
    super(debugName, language);
  }

  public abstract PsiT createPsi(@NotNull StubT stub);

  public abstract @NotNull StubT createStub(@NotNull PsiT psi, StubElement<? extends PsiElement> parentStub);

  public abstract @NotNull String getExternalId();

  public abstract void serialize(@NotNull StubT stub, @NotNull StubOutputStream dataStream) throws IOException;

  @SuppressWarnings("rawtypes")
  public abstract @NotNull StubT deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException;

  public abstract void indexStub(@NotNull StubT stub, @NotNull IndexSink sink);
}
