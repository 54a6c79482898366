// Stand-in for the host platform: the common edge binders.
package com.intellij.lang;

import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;

public final class WhitespacesBinders {
  /** Leaves the run outside at the start of a marker. */
  public static final WhitespacesAndCommentsBinder DEFAULT_LEFT_BINDER = (tokens, atStreamEdge, getter) -> tokens.size();
  /** Leaves the run outside at the end of a marker. */
  public static final WhitespacesAndCommentsBinder DEFAULT_RIGHT_BINDER = (tokens, atStreamEdge, getter) -> 0;
  /** Takes the whole run in at the start of a marker. */
  public static final WhitespacesAndCommentsBinder GREEDY_LEFT_BINDER = (tokens, atStreamEdge, getter) -> 0;
  /** Takes the whole run in at the end of a marker. */
  public static final WhitespacesAndCommentsBinder GREEDY_RIGHT_BINDER = (tokens, atStreamEdge, getter) -> tokens.size();

  private WhitespacesBinders() {
  }

  /**
   * Takes in the comments before the marker that no blank line separates from it; whitespace before the
   * first of them stays outside.
   */
  public static @NotNull WhitespacesAndCommentsBinder leadingCommentsBinder(@NotNull TokenSet commentTypes) {
    return (tokens, atStreamEdge, getter) -> {
      int position = tokens.size();
      for (int i = tokens.size() - 1; i >= 0; i--) {
        if (commentTypes.contains(tokens.get(i))) position = i;
        else if (getter.get(i).chars().filter(c -> c == '\n').count() > 1) break;
      }
      return position;
    };
  }
}
