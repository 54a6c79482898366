// Stand-in for the host platform: a file's stub tree with its stubs listed in tree order; a stub's place in the list is its id.
package com.intellij.psi.stubs;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class StubTree {
  private final PsiFileStub<?> myRoot;
  private final List<StubElement<?>> myPlainList = new ArrayList<>();

  public StubTree(@NotNull PsiFileStub<?> root) {
    myRoot = root;
    collect(root);
  }

  private void collect(@NotNull StubElement<?> stub) {
    myPlainList.add(stub);
    for (StubElement<?> child : stub.getChildrenStubs()) collect(child);
  }

  public @NotNull PsiFileStub<?> getRoot() {
    return myRoot;
  }

  public @NotNull List<StubElement<?>> getPlainList() {
    return myPlainList;
  }
}
