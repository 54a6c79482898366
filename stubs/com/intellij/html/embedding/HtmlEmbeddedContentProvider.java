// Stand-in for the host platform: follows an HTML lexer's tokens and tells which of them hold embedded content.
package com.intellij.html.embedding;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HtmlEmbeddedContentProvider {
  /** Sees each token the lexer makes, in order; returns how to embed this token's text, null to keep it. */
  @Nullable HtmlEmbedmentInfo handleToken(@NotNull IElementType tokenType, @NotNull CharSequence tokenText);
}
