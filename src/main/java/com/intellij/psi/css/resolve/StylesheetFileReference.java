/*
 * Customizes how each path segment of a stylesheet file reference resolves and rebinds. An empty
 * final segment resolves to nothing. When the reference is rebound to a new target, the code picks
 * which contexts to bind against and tries to keep the path in the form it was written. Glob
 * patterns and library targets are left unchanged, and `./` or `../` paths use the inherited
 * relative rebinding. Other paths are rewritten relative to a resource root supplied by the owning
 * `StylesheetFileReferenceSet`.
 */
package com.intellij.psi.css.resolve;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.SyntheticFileSystemItem;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceHelper;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Unmodifiable;

public class StylesheetFileReference extends FileReference {
  public StylesheetFileReference(@NotNull FileReferenceSet fileReferenceSet, @NotNull TextRange range, int index, @NotNull String text) {
    super(fileReferenceSet, range, index, text);
  }

  @Override
  protected ResolveResult @NotNull [] innerResolve(boolean caseSensitive, @NotNull PsiFile containingFile) {
    // An empty final segment returns no results instead of going to the inherited resolution.
    if (getText().isEmpty() && isLast()) return ResolveResult.EMPTY_ARRAY;
    return super.innerResolve(caseSensitive, containingFile);
  }

  @Override
  protected @Unmodifiable Collection<PsiFileSystemItem> getContextsForBindToElement(VirtualFile element,
                                                                                    Project project,
                                                                                    FileReferenceHelper helper) {
    // a single-segment reference binds against the first context only
    if (getIndex() == 0 && !".".equals(getCanonicalText()) && !"..".equals(getCanonicalText()) && getFileReferenceSet().getAllReferences().length == 1) {
      // For example, `a.css` alone (index 0, one reference, not `.` or `..`) uses only the first
      // context, so the new path is computed against it; with no contexts the first item is null
      // and the set comes out empty.
      PsiFileSystemItem firstContext = ContainerUtil.getFirstItem(getContexts());
      return ContainerUtil.createMaybeSingletonSet(firstContext);
    }
    Collection<PsiFileSystemItem> contexts = getContexts();
    // If any context is synthetic, all contexts are returned as they are and the inherited
    // computation is skipped.
    for (PsiFileSystemItem context : contexts) {
      if (context instanceof SyntheticFileSystemItem) return contexts;
    }
    return super.getContextsForBindToElement(element, project, helper);
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element, boolean absolute) {
    // Only relative binding of the last segment is customized; absolute binding and earlier
    // segments go straight to the inherited binding at the end.
    if (!absolute && isLast()) {
      String pathString = getFileReferenceSet().getPathString();
      if (pathString.contains("*") || pathString.contains("?")) {
        // glob-like pattern in CSS file, keep reference intact
        return getElement();
      }
      // Targets that are not file-system items, or that have no virtual file, use the inherited
      // binding.
      if (!(element instanceof PsiFileSystemItem psi)) return super.bindToElement(element, absolute);

      VirtualFile dstVFile = psi.getVirtualFile();
      if (dstVFile == null) return super.bindToElement(element, absolute);

      // preserve relative-path notation
      if (pathString.startsWith("./") || pathString.startsWith("../")) {
        return super.bindToElement(element, absolute);
      }

      final ProjectFileIndex projectFileIndex = ProjectFileIndex.getInstance(psi.getProject());

      // don't walk up on external libraries
      if (projectFileIndex.isInLibrary(dstVFile)) {
        // Returning the element unchanged leaves the written reference text as it is.
        return getElement();
      }

      // Rewriting needs the resource roots that only this set type provides; any other set type
      // falls through to the inherited binding.
      if (getFileReferenceSet() instanceof StylesheetFileReferenceSet) {
        StylesheetFileReferenceSet refSet = (StylesheetFileReferenceSet) getFileReferenceSet();
        VirtualFile contentRoot = projectFileIndex.getContentRootForFile(dstVFile);
        for (PsiFileSystemItem resourceRoot : refSet.getResourceRoots()) {
          VirtualFile rootVFile = resourceRoot.getVirtualFile();
          if (rootVFile == null) continue;
          // A resource root that is also the target's content root is skipped, so the path is not
          // rewritten against the whole content root.
          if (rootVFile.equals(contentRoot)) continue;
          // The first root in iteration order that contains the target wins; e.g. root
          // `src/main/resources` and target `src/main/resources/css/a.css` yield `css/a.css`.
          if (VfsUtilCore.isAncestor(rootVFile, dstVFile, false)) {
            String pathFromRoot = VfsUtilCore.getRelativePath(dstVFile, rootVFile, '/');
            if (pathFromRoot == null) continue;
            return rename(pathFromRoot);
          }
        }
      }
    }
    return super.bindToElement(element, absolute);
  }
}
