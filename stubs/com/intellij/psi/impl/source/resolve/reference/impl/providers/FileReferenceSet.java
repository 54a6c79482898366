// Stand-in for the host platform: a path in an element's text split at '/' into one file reference a segment.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.containers.ContainerUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class FileReferenceSet {
  private final String myPathString;
  private final PsiElement myElement;
  private final int myStartInElement;
  private final boolean myCaseSensitive;
  private final FileType[] mySuitableFileTypes;
  private FileReference[] myReferences;
  private Collection<PsiFileSystemItem> myDefaultContexts;

  public FileReferenceSet(@NotNull String str,
                          @NotNull PsiElement element,
                          int startInElement,
                          @Nullable PsiReferenceProvider provider,
                          boolean caseSensitive,
                          boolean endingSlashNotAllowed,
                          FileType @Nullable [] suitableFileTypes) {
    // The provider and endingSlashNotAllowed are ignored in this stub, unlike the platform, which
    // keeps both.
    myPathString = str;
    myElement = element;
    myStartInElement = startInElement;
    myCaseSensitive = caseSensitive;
    mySuitableFileTypes = suitableFileTypes;
  }

  public @NotNull PsiElement getElement() {
    return myElement;
  }

  public @NotNull String getPathString() {
    return myPathString;
  }

  public boolean isCaseSensitive() {
    return myCaseSensitive;
  }

  public FileType @NotNull [] getSuitableFileTypes() {
    return mySuitableFileTypes == null ? FileType.EMPTY_ARRAY : mySuitableFileTypes;
  }

  public boolean isAbsolutePathReference() {
    return myPathString.startsWith("/");
  }

  /** One reference a segment between slashes; a leading slash starts none, a trailing one starts an empty last segment. */
  public FileReference @NotNull [] getAllReferences() {
    if (myReferences == null) {
      final List<FileReference> references = new ArrayList<>();
      int start = isAbsolutePathReference() ? 1 : 0;
      while (true) {
        final int slash = myPathString.indexOf('/', start);
        final int end = slash < 0 ? myPathString.length() : slash;
        final TextRange range = new TextRange(myStartInElement + start, myStartInElement + end);
        references.add(createFileReference(range, references.size(), myPathString.substring(start, end)));
        if (slash < 0) break;
        start = slash + 1;
      }
      myReferences = references.toArray(new FileReference[0]);
    }
    return myReferences;
  }

  public FileReference createFileReference(TextRange range, int index, String text) {
    return new FileReference(this, range, index, text);
  }

  /** Where the first segment is looked up, computed once. */
  public @NotNull Collection<PsiFileSystemItem> getDefaultContexts() {
    if (myDefaultContexts == null) myDefaultContexts = computeDefaultContexts();
    return myDefaultContexts;
  }

  /** An absolute path starts at the content root of the element's module, a relative one at the folder of its file. */
  public @NotNull Collection<PsiFileSystemItem> computeDefaultContexts() {
    if (!isAbsolutePathReference()) return getParentDirectoryContext();
    // Only the module's content root here; the platform also asks the file reference helpers for
    // their roots.
    final Module module = ModuleUtilCore.findModuleForPsiElement(myElement);
    final VirtualFile root = module == null ? null : module.getContentRoot();
    return root == null ? Collections.emptyList() : List.of(FileReferenceHelper.getPsiFileSystemItem(myElement.getManager(), root));
  }

  /** The folder or file PSI of each virtual file that has one. */
  protected @NotNull Collection<PsiFileSystemItem> toFileSystemItems(VirtualFile @NotNull ... files) {
    final List<PsiFileSystemItem> result = new ArrayList<>();
    for (VirtualFile file : files) {
      ContainerUtil.addIfNotNull(result, FileReferenceHelper.getPsiFileSystemItem(myElement.getManager(), file));
    }
    return result;
  }

  protected @NotNull Collection<PsiFileSystemItem> getParentDirectoryContext() {
    final PsiFile file = getContainingFile();
    final VirtualFile virtualFile = file == null ? null : file.getOriginalFile().getVirtualFile();
    final VirtualFile parent = virtualFile == null ? null : virtualFile.getParent();
    return parent == null ? Collections.emptyList()
                          : ContainerUtil.createMaybeSingletonSet(FileReferenceHelper.getPsiFileSystemItem(myElement.getManager(), parent));
  }

  /**
   * The file whose folder relative paths start from: the file of the element or, when the element is in a fragment
   * injected into another file and this says so, that file. No fragment is injected here.
   */
  protected boolean useIncludingFileAsContext() {
    return true;
  }

  private @Nullable PsiFile getContainingFile() {
    return myElement.getContainingFile();
  }

  /** Which files and folders completion offers for a segment: all. */
  protected Condition<PsiFileSystemItem> getReferenceCompletionFilter() {
    return item -> true;
  }

}
