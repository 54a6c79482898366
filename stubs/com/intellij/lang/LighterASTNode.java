// Stand-in for the host platform: a light view of a node: its type and its text offsets.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public interface LighterASTNode {
  @NotNull IElementType getTokenType();

  int getStartOffset();

  int getEndOffset();
}
