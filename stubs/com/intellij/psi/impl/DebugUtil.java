// Stand-in for the host platform: prints a PSI tree, one line per node.
package com.intellij.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import org.jetbrains.annotations.NotNull;

import java.util.function.Supplier;

public final class DebugUtil {
  private DebugUtil() {
  }

  /**
   * Each node as its element type, PSI class and text range, indented by depth; leaves add their text,
   * error elements their message. Lazy nodes are parsed as the walk reaches them.
   */
  public static @NotNull String psiToString(@NotNull PsiElement root) {
    final StringBuilder builder = new StringBuilder();
    print(root.getNode(), 0, root.getNode().getStartOffset(), builder);
    return builder.toString();
  }

  /** Runs a change of the PSI tree. */
  public static <T> T performPsiModification(@NotNull String trace, @NotNull Supplier<T> modification) {
    // The trace is ignored in this stub; the platform keeps it while the change runs, so PSI made
    // invalid by the change can report it.
    return modification.get();
  }

  private static void print(@NotNull ASTNode node, int depth, int offset, @NotNull StringBuilder builder) {
    final PsiElement psi = node.getPsi();
    builder.append("  ".repeat(depth)).append(node.getElementType().getDebugName()).append(' ')
      .append(psi == null ? "-" : psi.getClass().getSimpleName())
      .append(" [").append(offset).append(',').append(offset + node.getTextLength()).append(')');
    if (psi instanceof PsiErrorElement error) builder.append(" error: ").append(error.getErrorDescription());
    if (node instanceof LeafElement) builder.append(" '").append(escape(node.getText())).append('\'');
    builder.append('\n');
    int childOffset = offset;
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      print(child, depth + 1, childOffset, builder);
      childOffset += child.getTextLength();
    }
  }

  private static @NotNull String escape(@NotNull String text) {
    return text.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
  }
}
