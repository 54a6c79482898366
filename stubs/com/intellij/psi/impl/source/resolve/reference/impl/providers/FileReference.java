// Stand-in for the host platform: one segment of a file path, resolved to the files or folders of that name in its contexts.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.codeInsight.daemon.EmptyResolveMessageProvider;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiPolyVariantReferenceBase;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.ResolveCache;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Each segment is looked up in the folders the previous segment resolves to, or in the set's
 * default contexts for the first one, and its results are kept in the project's resolve cache.
 * Renaming writes over only this segment's range. Binding writes over the range of the whole path,
 * a leading slash included. The new path is relative to a context or folder, or starts at the
 * module's content root when absolute.
 */
public class FileReference extends PsiPolyVariantReferenceBase<PsiElement> implements PsiFileReference, FileReferenceOwner, EmptyResolveMessageProvider {
  private static final ResolveCache.PolyVariantResolver<FileReference> RESOLVER =
    (ref, incompleteCode) -> ref.innerResolve(ref.getFileReferenceSet().isCaseSensitive(), ref.getElement().getContainingFile());

  private final FileReferenceSet myFileReferenceSet;
  private final int myIndex;
  private final String myText;

  public FileReference(@NotNull FileReferenceSet fileReferenceSet, @NotNull TextRange range, int index, @NotNull String text) {
    super(fileReferenceSet.getElement(), range);
    myFileReferenceSet = fileReferenceSet;
    myIndex = index;
    myText = text;
  }

  public @NotNull FileReferenceSet getFileReferenceSet() {
    return myFileReferenceSet;
  }

  public int getIndex() {
    return myIndex;
  }

  public @NotNull String getText() {
    return myText;
  }

  /** The reference of the path's last segment. */
  @Override
  public @Nullable PsiFileReference getLastFileReference() {
    final FileReference[] references = myFileReferenceSet.getAllReferences();
    return references[references.length - 1];
  }

  public boolean isLast() {
    return myIndex == myFileReferenceSet.getAllReferences().length - 1;
  }

  /** The folders this segment is looked up in: the set's default contexts for the first, else the folders the previous one resolves to. */
  public @NotNull Collection<PsiFileSystemItem> getContexts() {
    if (myIndex == 0) return myFileReferenceSet.getDefaultContexts();
    final Collection<PsiFileSystemItem> result = new LinkedHashSet<>();
    for (ResolveResult previous : myFileReferenceSet.getAllReferences()[myIndex - 1].multiResolve(false)) {
      if (previous.getElement() instanceof PsiFileSystemItem item && item.isDirectory()) result.add(item);
    }
    return result;
  }

  @Override
  public ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
    return ResolveCache.getInstance(getElement().getProject()).resolveWithCaching(this, RESOLVER, false, incompleteCode);
  }

  /** "." is the context itself, ".." its parent, an empty segment the context; else its child of that name. */
  protected ResolveResult @NotNull [] innerResolve(boolean caseSensitive, @NotNull PsiFile containingFile) {
    final List<ResolveResult> result = new ArrayList<>();
    for (PsiFileSystemItem context : getContexts()) {
      final VirtualFile dir = context.getVirtualFile();
      VirtualFile found = null;
      if (myText.isEmpty() || myText.equals(".")) found = dir;
      else if (myText.equals("..")) found = dir.getParent();
      else {
        for (VirtualFile child : dir.getChildren()) {
          if (caseSensitive ? child.getName().equals(myText) : child.getName().equalsIgnoreCase(myText)) found = child;
        }
      }
      final PsiFileSystemItem item = found == null ? null : FileReferenceHelper.getPsiFileSystemItem(context.getManager(), found);
      if (item != null) result.add(new PsiElementResolveResult(item));
    }
    return result.toArray(ResolveResult.EMPTY_ARRAY);
  }

  /** An item by name for each file and folder of the contexts that the set's completion filter lets through. */
  @Override
  public Object @NotNull [] getVariants() {
    final List<LookupElement> result = new ArrayList<>();
    for (PsiFileSystemItem context : getContexts()) {
      for (VirtualFile child : context.getVirtualFile().getChildren()) {
        final PsiFileSystemItem item = FileReferenceHelper.getPsiFileSystemItem(context.getManager(), child);
        if (item != null && myFileReferenceSet.getReferenceCompletionFilter().value(item)) result.add(LookupElementBuilder.create(item, item.getName()));
      }
    }
    return result.toArray();
  }

  @Override
  public @NotNull String getUnresolvedMessagePattern() {
    return "Cannot resolve " + (isLast() ? "file" : "directory") + " ''{0}''";
  }

  /** Writes the new name over this segment. */
  public PsiElement rename(@NotNull String newName) throws IncorrectOperationException {
    return ElementManipulators.handleContentChange(getElement(), getRangeInElement(), newName);
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    return rename(newElementName);
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    return bindToElement(element, false);
  }

  /**
   * Rewrites the whole path to point at the file or folder: from the module's content root when absolute, else from the
   * first context that holds it or, failing that, from the folder of the referring file.
   */
  public PsiElement bindToElement(@NotNull PsiElement element, boolean absolute) throws IncorrectOperationException {
    if (!(element instanceof PsiFileSystemItem item) || item.getVirtualFile() == null) {
      throw new IncorrectOperationException("Cannot bind to " + element);
    }
    final VirtualFile target = item.getVirtualFile();
    String path = null;
    if (!absolute) {
      for (PsiFileSystemItem context : getContextsForBindToElement(target, element.getProject(), null)) {
        final VirtualFile dir = context.getVirtualFile();
        if (dir != null && VfsUtilCore.isAncestor(dir, target, false)) {
          path = VfsUtilCore.getRelativePath(target, dir, '/');
          break;
        }
      }
    }
    if (path == null) {
      final VirtualFile from;
      if (absolute) {
        final Module module = ModuleUtilCore.findModuleForPsiElement(getElement());
        from = module == null ? null : module.getContentRoot();
      }
      else {
        final PsiFileSystemItem dir = ContainerUtil.getFirstItem(myFileReferenceSet.getParentDirectoryContext());
        from = dir == null ? null : dir.getVirtualFile();
      }
      if (from == null) throw new IncorrectOperationException("No folder to bind from");
      path = (absolute ? "/" : "") + Path.of(from.getPath()).relativize(Path.of(target.getPath())).toString().replace('\\', '/');
    }
    final FileReference[] references = myFileReferenceSet.getAllReferences();
    final int start = references[0].getRangeInElement().getStartOffset() - (myFileReferenceSet.isAbsolutePathReference() ? 1 : 0);
    final TextRange range = new TextRange(start, references[references.length - 1].getRangeInElement().getEndOffset());
    return ElementManipulators.handleContentChange(getElement(), range, path);
  }

  /** The folders a path to the file may start from when binding. */
  protected Collection<PsiFileSystemItem> getContextsForBindToElement(VirtualFile element, Project project, FileReferenceHelper helper) {
    return myFileReferenceSet.getDefaultContexts();
  }
}
