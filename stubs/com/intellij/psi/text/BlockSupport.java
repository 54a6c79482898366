// Stand-in for the host platform: applies an edit to a parsed file by reparsing the smallest lazy node that may take it.
package com.intellij.psi.text;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.LazyParseableElement;
import com.intellij.psi.tree.IReparseableElementType;
import org.jetbrains.annotations.NotNull;

public final class BlockSupport {
  private BlockSupport() {
  }

  /**
   * Replaces [start, end) of the file's text with {@code newFragment}: from the innermost node holding the whole
   * change outwards, the first lazy node whose reparseable type accepts its new text is reparsed in place, else the
   * file. Returns the reparsed node.
   */
  public static @NotNull LazyParseableElement reparseRange(@NotNull PsiFile file, int start, int end, @NotNull CharSequence newFragment) {
    // Static here and returns the reparsed node; the platform's is an instance method that returns
    // nothing.
    final LazyParseableElement root = (LazyParseableElement)file.getNode();
    ASTNode node = root;
    int nodeStart = 0;
    descend:
    while (true) {
      int childStart = nodeStart;
      for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
        final int childEnd = childStart + child.getTextLength();
        if (childStart <= start && end <= childEnd) {
          node = child;
          nodeStart = childStart;
          continue descend;
        }
        childStart = childEnd;
      }
      break;
    }
    for (; node != root; node = node.getTreeParent()) {
      if (node instanceof LazyParseableElement lazy && node.getElementType() instanceof IReparseableElementType type) {
        final int offset = node.getStartOffset();
        final CharSequence newText = replace(node.getChars(), start - offset, end - offset, newFragment);
        if (type.isReparseable(node, newText, file.getLanguage(), file.getProject())) return reparse(lazy, newText);
      }
    }
    return reparse(root, replace(root.getChars(), start, end, newFragment));
  }

  private static @NotNull CharSequence replace(@NotNull CharSequence text, int start, int end, @NotNull CharSequence fragment) {
    return new StringBuilder(text).replace(start, end, fragment.toString());
  }

  private static @NotNull LazyParseableElement reparse(@NotNull LazyParseableElement node, @NotNull CharSequence newText) {
    node.replaceText(newText);
    node.getFirstChildNode();
    return node;
  }
}
