// Stand-in for the host platform: helpers shared by the tree nodes.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.lang.FileASTNode;
import com.intellij.util.CharTable;
import org.jetbrains.annotations.NotNull;

public final class SharedImplUtil {
  private static final CharTable NO_TABLE = text -> text;

  private SharedImplUtil() {
  }

  public static @NotNull CharTable findCharTableByTree(@NotNull ASTNode tree) {
    for (ASTNode node = tree; node != null; node = node.getTreeParent()) {
      if (node instanceof FileASTNode fileNode) return fileNode.getCharTable();
    }
    return NO_TABLE;
  }
}
