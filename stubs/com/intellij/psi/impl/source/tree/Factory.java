// Stand-in for the host platform: creates single tree nodes outside a parse.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.CharTable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This stub ignores the manager and returns a leaf with no parent, unlike the platform, which
 * places the leaf in a dummy holder.
 */
public final class Factory {
  private Factory() {
  }

  public static @NotNull LeafElement createSingleLeafElement(@NotNull IElementType type, @NotNull CharSequence text,
                                                             @Nullable CharTable table, @Nullable PsiManager manager) {
    return ASTFactory.leaf(type, table == null ? text : table.intern(text));
  }
}
