// Stand-in for the host platform: the token stream a parser reads and the markers it builds the tree with.
package com.intellij.lang;

import com.intellij.openapi.project.Project;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiBuilder {
  /** A start position in the token stream; done, it becomes a node of the tree. */
  interface Marker {
    @NotNull Marker precede();

    void drop();

    void rollbackTo();

    void done(@NotNull IElementType type);

    /** Done as one node holding the covered text unparsed: a lazy node for lazy types, else a leaf. */
    void collapse(@NotNull IElementType type);

    void error(@NotNull String message);

    /** A null binder keeps the default for that edge. */
    void setCustomEdgeTokenBinders(@Nullable WhitespacesAndCommentsBinder left, @Nullable WhitespacesAndCommentsBinder right);
  }

  @Nullable Project getProject();

  /** The current token, past any whitespace and comments. */
  @Nullable IElementType getTokenType();

  @Nullable String getTokenText();

  int getCurrentOffset();

  void advanceLexer();

  boolean eof();

  /** The token {@code steps} non-whitespace tokens ahead. */
  @Nullable IElementType lookAhead(int steps);

  /** The token {@code steps} tokens from the current one, whitespace and comments counted. */
  @Nullable IElementType rawLookup(int steps);

  int rawTokenTypeStart(int steps);

  @NotNull Marker mark();

  /** Adds an empty error element at the current position. */
  void error(@NotNull String message);

  @Nullable LighterASTNode getLatestDoneMarker();

  @NotNull ASTNode getTreeBuilt();
}
