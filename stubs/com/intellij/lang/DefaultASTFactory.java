// Stand-in for the host platform: the application service creating the platform's standard leaves.
package com.intellij.lang;

import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public interface DefaultASTFactory {
  @NotNull LeafElement createComment(@NotNull IElementType type, @NotNull CharSequence text);
}
