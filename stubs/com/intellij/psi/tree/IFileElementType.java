// Stand-in for the host platform: the type of a file's root node.
package com.intellij.psi.tree;

import com.intellij.lang.Language;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class IFileElementType extends ILazyParseableElementType {
  public IFileElementType(@NotNull Language language) {
    this("FILE", language);
  }

  public IFileElementType(@NonNls @NotNull String debugName, @NotNull Language language) {
    super(debugName, language);
  }
}
