// Stand-in for the host platform: the default implementation of the standard leaf factory.
package com.intellij.lang;

import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.impl.source.tree.PsiCommentImpl;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class DefaultASTFactoryImpl implements DefaultASTFactory {
  @Override
  public @NotNull LeafElement createComment(@NotNull IElementType type, @NotNull CharSequence text) {
    return new PsiCommentImpl(type, text);
  }
}
