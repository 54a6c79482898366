// Stand-in for the host platform: a highlighter whose keys apply where its language is embedded in another.
package com.intellij.ide.highlighter;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.containers.MultiMap;
import org.jetbrains.annotations.NotNull;

public interface EmbeddedTokenHighlighter {
  @NotNull MultiMap<IElementType, TextAttributesKey> getEmbeddedTokenAttributes();
}
