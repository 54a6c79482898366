// Stand-in for the host platform: a file's text and the language its PSI is built in.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public class FileViewProvider {
  private final PsiManager myManager;
  private final VirtualFile myVirtualFile;
  private CharSequence myContents;

  public FileViewProvider(@NotNull PsiManager manager, @NotNull VirtualFile virtualFile, @NotNull CharSequence contents) {
    myManager = manager;
    myVirtualFile = virtualFile;
    myContents = contents;
  }

  public @NotNull PsiManager getManager() {
    return myManager;
  }

  public @NotNull VirtualFile getVirtualFile() {
    return myVirtualFile;
  }

  public @NotNull CharSequence getContents() {
    return myContents;
  }

  /** The file's new text, as a committed document gives it. */
  public void setContents(@NotNull CharSequence contents) {
    myContents = contents;
  }

  public @NotNull Language getBaseLanguage() {
    return ((LanguageFileType)myVirtualFile.getFileType()).getLanguage();
  }
}
