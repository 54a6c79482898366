// Stand-in for the host platform: where file references look for files, as other plug-ins extend it (psi.fileReferenceHelper).
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.file.PsiBinaryFileImpl;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;
import java.util.Collections;

public abstract class FileReferenceHelper {
  public static final ExtensionPointName<FileReferenceHelper> EP_NAME = ExtensionPointName.create("com.intellij.psi.fileReferenceHelper");

  /** The folder or file PSI of the virtual file; a file of no language is not parsed. */
  public static @Nullable PsiFileSystemItem getPsiFileSystemItem(@NotNull PsiManager manager, @NotNull VirtualFile file) {
    if (file.isDirectory()) return manager.findDirectory(file);
    final PsiFile psiFile = manager.findFile(file);
    return psiFile != null ? psiFile : new PsiBinaryFileImpl(manager, file);
  }

  /** The roots paths may start from in the module, for the file. */
  public @NotNull Collection<PsiFileSystemItem> getRoots(@NotNull Module module, @NotNull VirtualFile file) {
    return Collections.emptyList();
  }
}
