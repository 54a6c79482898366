// Stand-in for the host platform: walks over syntax tree nodes.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TreeUtil {
  private TreeUtil() {
  }

  /** The nearest node of the type above the node. */
  public static @Nullable ASTNode findParent(@NotNull ASTNode node, @NotNull IElementType type) {
    for (ASTNode parent = node.getTreeParent(); parent != null; parent = parent.getTreeParent()) {
      if (parent.getElementType() == type) return parent;
    }
    return null;
  }
}
