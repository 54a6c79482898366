// Stand-in for the host platform: a reparseable node type that decides by counting errors in the new text.
package com.intellij.psi.tree;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public abstract class IErrorCounterReparseableElementType extends IReparseableElementType {
  public static final int NO_ERRORS = 0;
  public static final int FATAL_ERROR = Integer.MIN_VALUE;

  public IErrorCounterReparseableElementType(@NonNls @NotNull String debugName, @NotNull Language language) {
    super(debugName, language);
  }

  /** {@link #NO_ERRORS} allows the reparse; {@link #FATAL_ERROR} means the text cannot be this node. */
  public abstract int getErrorsCount(CharSequence seq, Language fileLanguage, Project project);

  @Override
  public boolean isReparseable(@NotNull ASTNode currentNode, @NotNull CharSequence newText, @NotNull Language fileLanguage,
                               @NotNull Project project) {
    return getErrorsCount(newText, fileLanguage, project) == NO_ERRORS;
  }
}
