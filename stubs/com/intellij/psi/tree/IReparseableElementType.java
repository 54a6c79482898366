// Stand-in for the host platform: a lazy node type that can be reparsed alone after an edit inside it.
package com.intellij.psi.tree;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class IReparseableElementType extends ILazyParseableElementType {
  public IReparseableElementType(@NonNls @NotNull String debugName, @NotNull Language language) {
    super(debugName, language);
  }

  /** Whether {@code newText} can replace the node's text by reparsing this node alone. */
  public boolean isReparseable(@NotNull ASTNode currentNode, @NotNull CharSequence newText, @NotNull Language fileLanguage,
                               @NotNull Project project) {
    return false;
  }
}
