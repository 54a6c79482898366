// Stand-in for the host platform: decides where a marker's edge falls within the whitespace and comments next to it.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

import java.util.List;

public interface WhitespacesAndCommentsBinder {
  /** The text of the i-th token of the run handed to {@link #getEdgePosition}. */
  interface TokenTextGetter {
    CharSequence get(int i);
  }

  /**
   * Returns the edge position within the run of whitespace and comment tokens: 0 puts the edge before
   * the whole run, {@code tokens.size()} after it.
   */
  int getEdgePosition(List<? extends IElementType> tokens, boolean atStreamEdge, TokenTextGetter getter);
}
