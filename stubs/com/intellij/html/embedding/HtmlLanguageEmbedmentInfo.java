// Stand-in for the host platform: an embedment of text in a language, as one token of the given type.
package com.intellij.html.embedding;

import com.intellij.lang.Language;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HtmlLanguageEmbedmentInfo implements HtmlEmbedmentInfo {
  private final IElementType myElementType;
  private final Language myLanguage;

  public HtmlLanguageEmbedmentInfo(@NotNull IElementType elementType, @Nullable Language language) {
    myElementType = elementType;
    myLanguage = language;
  }

  @Override
  public @NotNull IElementType getElementType() {
    return myElementType;
  }

  @Override
  public @Nullable Language getLanguage() {
    return myLanguage;
  }
}
