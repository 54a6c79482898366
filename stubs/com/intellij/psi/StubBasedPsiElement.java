// Stand-in for the host platform: a PSI element that may be backed by a stub instead of a tree node.
package com.intellij.psi;

import com.intellij.psi.stubs.StubElement;

@SuppressWarnings("rawtypes")
public interface StubBasedPsiElement<Stub extends StubElement> extends PsiElement {
  Stub getStub();
}
