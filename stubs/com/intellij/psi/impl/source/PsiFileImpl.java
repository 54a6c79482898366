// Stand-in for the host platform: a PSI file whose syntax tree is built from its text on first access.
package com.intellij.psi.impl.source;

import com.intellij.lang.ASTFactory;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.stubs.PsiFileStub;
import com.intellij.psi.tree.IFileElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.function.Function;

public abstract class PsiFileImpl extends UserDataHolderBase implements PsiFile {
  private final FileViewProvider myViewProvider;
  private FileElement myTreeElement;
  private PsiFile myOriginalFile;

  protected PsiFileImpl(@NotNull FileViewProvider viewProvider) {
    myViewProvider = viewProvider;
  }

  protected abstract @NotNull IFileElementType getFileElementType();

  @Override
  public synchronized @NotNull FileElement getNode() {
    if (myTreeElement == null) {
      myTreeElement = (FileElement)ASTFactory.lazy(getFileElementType(), myViewProvider.getContents());
      myTreeElement.setPsi(this);
    }
    return myTreeElement;
  }

  /** Answers from the stub tree when there is one, else from the syntax tree; the stand-in builds no stubs yet. */
  public <R> R withGreenStubOrAst(@NotNull Function<? super PsiFileStub<?>, ? extends R> stubProcessor,
                                  @NotNull Function<? super PsiFileImpl, ? extends R> astProcessor) {
    return astProcessor.apply(this);
  }

  protected <T> @Nullable T findChildByClass(@NotNull Class<T> aClass) {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    return null;
  }

  @Override
  public PsiFile getContainingFile() {
    return this;
  }

  @Override
  public PsiManager getManager() {
    return myViewProvider.getManager();
  }

  @Override
  public @NotNull String getName() {
    return myViewProvider.getVirtualFile().getName();
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myViewProvider.getVirtualFile();
  }

  @Override
  public @NotNull FileViewProvider getViewProvider() {
    return myViewProvider;
  }

  /** The file this one is a copy of, as completion makes one. */
  public void setOriginalFile(@NotNull PsiFile originalFile) {
    myOriginalFile = originalFile.getOriginalFile();
  }

  @Override
  public @NotNull PsiFile getOriginalFile() {
    return myOriginalFile != null ? myOriginalFile : this;
  }

  /** Drops the syntax tree, to be built again from the view provider's new text. */
  public synchronized void onContentReload() {
    myTreeElement = null;
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    visitor.visitFile(this);
  }
}
