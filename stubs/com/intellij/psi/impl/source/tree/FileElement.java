// Stand-in for the host platform: the root node of a file's syntax tree, parsed on first access.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.FileASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.CharTable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileElement extends LazyParseableElement implements FileASTNode {
  /**
   * Keeps text as given, unlike the platform's file table, which interns it.
   */
  private static final CharTable CHAR_TABLE = text -> text;
  private PsiFile myPsi;

  public FileElement(@NotNull IElementType type, @Nullable CharSequence text) {
    super(type, text);
  }

  public void setPsi(@NotNull PsiFile psi) {
    myPsi = psi;
  }

  @Override
  public PsiElement getPsi() {
    return myPsi;
  }

  @Override
  public @NotNull CharTable getCharTable() {
    return CHAR_TABLE;
  }
}
