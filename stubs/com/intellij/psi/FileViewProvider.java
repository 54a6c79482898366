// Stand-in for the host platform: a file's text and the language its PSI is built in.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public class FileViewProvider {
  private final PsiManager myManager;
  private final VirtualFile myVirtualFile;
  private CharSequence myContents;
  private PsiFile myPsiFile;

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

  /** Keeps the PSI file made over this view, which the view then hands out. */
  public void forceCachedPsi(@NotNull PsiFile psiFile) {
    myPsiFile = psiFile;
  }

  /** The PSI files of the view's languages: here the one file made over it, if any. */
  public @NotNull List<PsiFile> getAllFiles() {
    // Empty until forceCachedPsi, unlike the platform, which builds the PSI when asked.
    return myPsiFile == null ? List.of() : List.of(myPsiFile);
  }

  public @NotNull Language getBaseLanguage() {
    return ((LanguageFileType)myVirtualFile.getFileType()).getLanguage();
  }
}
