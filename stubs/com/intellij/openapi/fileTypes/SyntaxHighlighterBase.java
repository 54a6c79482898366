// Stand-in for the host platform: base of syntax highlighters.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.Objects;

public abstract class SyntaxHighlighterBase implements SyntaxHighlighter {
  /** The non-null keys, in order. */
  public static TextAttributesKey @NotNull [] pack(TextAttributesKey... keys) {
    return Arrays.stream(keys).filter(Objects::nonNull).toArray(TextAttributesKey[]::new);
  }
}
