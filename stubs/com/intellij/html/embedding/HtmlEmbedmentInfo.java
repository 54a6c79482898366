// Stand-in for the host platform: how an HTML lexer embeds a piece of text: its token type and language.
package com.intellij.html.embedding;

import com.intellij.lang.Language;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HtmlEmbedmentInfo {
  /** The token type the parsing lexer gives the embedded text. */
  @NotNull IElementType getElementType();

  /** The language the highlighting lexer lexes the embedded text in. */
  @Nullable Language getLanguage();
}
