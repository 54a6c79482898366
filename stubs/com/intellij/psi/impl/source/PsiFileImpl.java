// Stand-in for the host platform: a PSI file whose syntax tree is built from its text on first access.
package com.intellij.psi.impl.source;

import com.intellij.lang.ASTFactory;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.stubs.DefaultStubBuilder;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.IStubFileElementType;
import com.intellij.psi.stubs.PsiFileStub;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubTree;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.function.Function;

public abstract class PsiFileImpl extends UserDataHolderBase implements PsiFile {
  private final FileViewProvider myViewProvider;
  private FileElement myTreeElement;
  private PsiFile myOriginalFile;
  private StubTree myStubTree;

  protected PsiFileImpl(@NotNull FileViewProvider viewProvider) {
    myViewProvider = viewProvider;
    viewProvider.forceCachedPsi(this);
  }

  protected abstract @NotNull IFileElementType getFileElementType();

  /** The syntax tree, parsed on first access; the PSI already made from the file's stubs is bound to its nodes. */
  @Override
  public synchronized @NotNull FileElement getNode() {
    if (myTreeElement == null) {
      myTreeElement = (FileElement)ASTFactory.lazy(getFileElementType(), myViewProvider.getContents());
      myTreeElement.setPsi(this);
      if (myStubTree != null) bindStubsToTree(myStubTree.getPlainList(), myTreeElement, 1);
    }
    return myTreeElement;
  }

  /** The syntax tree if it is loaded, else null. */
  public synchronized @Nullable FileElement getTreeElement() {
    return myTreeElement;
  }

  /** Pairs the stubs, in tree order from the index given, with the nodes of stub element types under the node; returns the next index. */
  private static int bindStubsToTree(@NotNull List<StubElement<?>> stubs, @NotNull ASTNode node, int index) {
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child.getElementType() instanceof IStubElementType) {
        if (index >= stubs.size() || stubs.get(index).getElementType() != child.getElementType()) {
          throw new IllegalStateException("Stub tree and syntax tree differ at " + child.getElementType());
        }
        ((StubBase<?>)stubs.get(index++)).bindTo(child);
      }
      index = bindStubsToTree(stubs, child, index);
    }
    return index;
  }

  /** The stub tree the file had when indexed, read without parsing; null when the syntax tree came first or there is none. */
  public synchronized @Nullable PsiFileStub<?> getGreenStub() {
    if (myStubTree == null && myTreeElement == null && getFileElementType() instanceof IStubFileElementType) {
      final PsiFileStub<?> stub = StubIndex.getInstance().readStubTree(this);
      if (stub != null) myStubTree = new StubTree(stub);
    }
    return myStubTree == null ? null : myStubTree.getRoot();
  }

  /** The stub tree: the indexed one, else one built from the syntax tree with the tree's PSI. */
  public synchronized @NotNull StubTree getStubTree() {
    // Once the syntax tree is loaded, this builds a stub tree from it, where the platform's
    // getStubTree gives null.
    if (getGreenStub() == null) myStubTree = new StubTree(new DefaultStubBuilder().buildStubTree(this));
    return myStubTree;
  }

  /** Answers from the stub tree when there is one, else from the syntax tree. */
  public <R> R withGreenStubOrAst(@NotNull Function<? super PsiFileStub<?>, ? extends R> stubProcessor,
                                  @NotNull Function<? super PsiFileImpl, ? extends R> astProcessor) {
    final PsiFileStub<?> stub = getGreenStub();
    return stub != null ? stubProcessor.apply(stub) : astProcessor.apply(this);
  }

  protected <T extends PsiElement> @Nullable T findChildByClass(@NotNull Class<T> aClass) {
    return PsiTreeUtil.getChildOfType(this, aClass);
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
