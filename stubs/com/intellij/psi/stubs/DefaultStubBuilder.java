// Stand-in for the host platform: builds a file's stub tree from its syntax tree, one stub for each node of a stub element type.
package com.intellij.psi.stubs;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public class DefaultStubBuilder {
  /** The stub tree of the file; each stub keeps the PSI of its node. */
  public @NotNull PsiFileStub<?> buildStubTree(@NotNull PsiFile file) {
    final PsiFileStubImpl<PsiFile> root = new PsiFileStubImpl<>(file);
    build(file.getNode(), root);
    return root;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static void build(@NotNull ASTNode node, @NotNull StubElement<?> parent) {
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      StubElement<?> stub = parent;
      if (child.getElementType() instanceof IStubElementType type) {
        final PsiElement psi = child.getPsi();
        stub = type.createStub(psi, parent);
        ((StubBase)stub).setPsi(psi);
      }
      build(child, stub);
    }
  }
}
