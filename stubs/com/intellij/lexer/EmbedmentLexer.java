// Stand-in for the host platform: a lexer that can start inside a token of the language it is embedded in.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

public interface EmbedmentLexer {
  int getEmbeddedInitialState(IElementType tokenType);
}
