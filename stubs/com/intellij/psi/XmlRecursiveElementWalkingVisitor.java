// Stand-in for the host platform: an XML visitor that walks the whole tree under the element it is given.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public abstract class XmlRecursiveElementWalkingVisitor extends XmlElementVisitor {
  @Override
  public void visitElement(@NotNull PsiElement element) {
    // This recurses one call per tree level, unlike the platform's visitor, whose walking state
    // keeps deep trees off the call stack.
    element.acceptChildren(this);
  }
}
