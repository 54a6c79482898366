// Stand-in for the host platform: the PSI of a file or folder that has no syntax tree, equal for the same virtual file.
package com.intellij.psi.impl.file;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PsiFileSystemItemImpl implements PsiFileSystemItem {
  private final PsiManager myManager;
  private final VirtualFile myFile;
  private final UserDataHolderBase myUserData = new UserDataHolderBase();

  protected PsiFileSystemItemImpl(@NotNull PsiManager manager, @NotNull VirtualFile file) {
    myManager = manager;
    myFile = file;
  }

  @Override
  public ASTNode getNode() {
    return null;
  }

  @Override
  public PsiManager getManager() {
    return myManager;
  }

  @Override
  public @NotNull Language getLanguage() {
    return Language.ANY;
  }

  @Override
  public @NotNull String getName() {
    return myFile.getName();
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  @Override
  public boolean isDirectory() {
    return myFile.isDirectory();
  }

  @Override
  public @Nullable PsiElement getParent() {
    final VirtualFile parent = myFile.getParent();
    return parent == null ? null : myManager.findDirectory(parent);
  }

  @Override
  public PsiElement @NotNull [] getChildren() {
    return PsiElement.EMPTY_ARRAY;
  }

  @Override
  public PsiFile getContainingFile() {
    return null;
  }

  @Override
  public boolean isValid() {
    return myFile.isValid();
  }

  @Override
  public TextRange getTextRange() {
    return null;
  }

  @Override
  public int getTextOffset() {
    // The platform's directory PSI gives -1 here, not 0.
    return 0;
  }

  @Override
  public String getText() {
    // The platform's directory PSI gives an empty string here, not null.
    return null;
  }

  @Override
  public PsiReference @NotNull [] getReferences() {
    return PsiReference.EMPTY_ARRAY;
  }

  @Override
  public <T> @Nullable T getUserData(@NotNull Key<T> key) {
    return myUserData.getUserData(key);
  }

  @Override
  public <T> void putUserData(@NotNull Key<T> key, @Nullable T value) {
    myUserData.putUserData(key, value);
  }

  @Override
  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && ((PsiFileSystemItemImpl)o).myFile.equals(myFile);
  }

  @Override
  public int hashCode() {
    return myFile.hashCode();
  }
}
