/*
 * Splits a path written in a stylesheet into file references and decides where those references
 * resolve and what completion offers. For absolute paths, `computeDefaultContexts` lists local
 * file-system roots first. For relative paths it lists the referencing file's parent directory
 * first. The inherited defaults follow, then the module's Java resource roots when running in IDEA
 * Ultimate. Each segment becomes a `StylesheetFileReference`, which calls `getResourceRoots` when
 * rebinding. Completion accepts font files for font references; otherwise it accepts files of the
 * given types, or stylesheets if none are given, plus SVG files for image references.
 */
package com.intellij.psi.css.resolve;

import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.OSAgnosticPathUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.ManagingFS;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceHelper;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PlatformUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;
import org.jetbrains.jps.model.java.JavaResourceRootType;

public class StylesheetFileReferenceSet extends FileReferenceSet {
  private static final Set<String> FONT_EXTENSIONS = Set.of("otf", "ttf", "eot", "woff", "woff2", "ufo");

  /**
   * Directories always pass so completion can descend into folders; files pass only with a listed
   * extension, compared case-sensitively, so `TTF` fails.
   */
  public static final Condition<PsiFileSystemItem> FONT_COMPLETION_FILTER = item -> {
    if (item.isDirectory()) return true;
    String extension = item.getVirtualFile().getExtension();
    return extension != null && FONT_EXTENSIONS.contains(extension);
  };
  /**
   * Passes only XML-typed files whose extension is exactly `svg`.
   */
  public static final Condition<PsiFileSystemItem> SVG_COMPLETION_FILTER = item -> {
    VirtualFile vFile = item.getVirtualFile();
    return vFile.getFileType() == XmlFileType.INSTANCE && "svg".equals(vFile.getExtension());
  };

  /**
   * Image references also accept SVG files in completion; font references switch completion to the
   * font filter.
   */
  private final boolean myIsImageReference;
  private final boolean myIsFontReference;

  public StylesheetFileReferenceSet(@NotNull PsiElement element,
                                    @NotNull String referenceText,
                                    @NotNull TextRange textRange,
                                    FileType @Nullable ... suitableFileTypes) {
    this(element, referenceText, textRange, false, false, suitableFileTypes);
  }

  public StylesheetFileReferenceSet(@NotNull PsiElement element,
                                    @NotNull String referenceText,
                                    @NotNull TextRange textRange,
                                    boolean isImageReference,
                                    boolean isFontReference,
                                    FileType @Nullable ... suitableFileTypes) {
    // Segment offsets start at the text range's start, and name matching follows the local file
    // system's case sensitivity.
    super(referenceText, element, textRange.getStartOffset(), null, SystemInfo.isFileSystemCaseSensitive, false, suitableFileTypes);

    myIsImageReference = isImageReference;
    myIsFontReference = isFontReference;
  }

  public boolean isAbsolutePathReference() {
    final String path = getPathString();
    // `&&` binds tighter than `||`: a leading `/` counts as absolute on every OS, while a DOS path
    // like `C:\x` counts only on Windows.
    return SystemInfo.isWindows && OSAgnosticPathUtil.isAbsoluteDosPath(path) || path.startsWith("/");
  }

  @Override
  public @NotNull Collection<PsiFileSystemItem> computeDefaultContexts() {
    // Insertion order is kept and equal items are added once.
    LinkedHashSet<PsiFileSystemItem> result = new LinkedHashSet<>();
    Collection<PsiFileSystemItem> defaultContexts = super.computeDefaultContexts();

    if (isAbsolutePathReference()) {
      // Absolute paths resolve from the local file-system roots.
      VirtualFile[] localRoots = ManagingFS.getInstance().getLocalRoots();
      result.addAll(toFileSystemItems(localRoots));
    } else {
      Collection<PsiFileSystemItem> parentDirectoryContexts = getParentDirectoryContext();
      PsiFileSystemItem parentDirectoryContext = ContainerUtil.getFirstItem(parentDirectoryContexts);
      if (parentDirectoryContext != null) {
        // The parent directory is added only when no default context has the same virtual file,
        // because distinct items for one directory would not be merged by the set.
        boolean parentDirectoryAdded = false;
        for (PsiFileSystemItem defaultContext : defaultContexts) {
          if (Comparing.equal(defaultContext.getVirtualFile(), parentDirectoryContext.getVirtualFile())) {
            parentDirectoryAdded = true;
          }
        }
        if (!parentDirectoryAdded) {
          result.add(parentDirectoryContext);
        }
      }
    }

    result.addAll(defaultContexts);
    // Resource roots with no matching file-system item come back null and are skipped here.
    ContainerUtil.addAllNotNull(result, getJavaResourceRoots());

    return result;
  }

  private @Unmodifiable @NotNull Collection<PsiFileSystemItem> getJavaResourceRoots() {
    // Outside IDEA Ultimate no resource roots are added to the contexts.
    if (!PlatformUtils.isIdeaUltimate()) return Collections.emptyList();

    PsiElement element = getElement();
    if (!element.isValid()) return Collections.emptyList();

    Module module = ModuleUtilCore.findModuleForPsiElement(element);
    if (module == null) return Collections.emptyList();

    final ModuleRootManager moduleRootManager = ModuleRootManager.getInstance(module);
    return ContainerUtil.map(moduleRootManager.getSourceRoots(JavaResourceRootType.RESOURCE),
                             file -> FileReferenceHelper.getPsiFileSystemItem(element.getManager(), file));
  }

  /**
   * Used when `StylesheetFileReference` rebinds. Returns the module's Java resource roots if it
   * has any, otherwise the roots that every `FileReferenceHelper` extension reports for the
   * containing file. Empty when the element is invalid, has no module, or its file has no virtual
   * file.
   */
  @NotNull @Unmodifiable Collection<PsiFileSystemItem> getResourceRoots() {
    PsiElement element = getElement();
    if (!element.isValid()) return Collections.emptyList();
    Module module = ModuleUtilCore.findModuleForPsiElement(element);
    if (module == null) return Collections.emptyList();

    final ModuleRootManager moduleRootManager = ModuleRootManager.getInstance(module);
    // The set drops duplicate roots, so the order in which the caller tries them is unspecified.
    Set<VirtualFile> resultResourceRoots = new HashSet<>(moduleRootManager.getSourceRoots(JavaResourceRootType.RESOURCE));
    if (!resultResourceRoots.isEmpty()) {
      return ContainerUtil.map(resultResourceRoots, file -> FileReferenceHelper.getPsiFileSystemItem(element.getManager(), file));
    }

    VirtualFile file = element.getContainingFile().getVirtualFile();
    if (file != null) {
      Set<PsiFileSystemItem> resourceRoots = new HashSet<>();
      // Roots from all helpers are merged into one set, then copied into an unmodifiable list.
      FileReferenceHelper.EP_NAME.getExtensionList().forEach(helper -> resourceRoots.addAll(helper.getRoots(module, file)));
      return List.copyOf(resourceRoots);
    }
    return Collections.emptyList();
  }

  @Override
  protected Condition<PsiFileSystemItem> getReferenceCompletionFilter() {
    // Rebuilt on each call from this set's flags and suitable file types.
    return createCompletionFilter(getElement(), myIsImageReference, myIsFontReference, getSuitableFileTypes());
  }

  private static @NotNull Condition<PsiFileSystemItem> createCompletionFilter(@NotNull PsiElement element, boolean isImageReference, boolean isFontReference, FileType @Nullable [] fileType) {
    // Font references ignore both the file types and the image flag.
    if (isFontReference) return FONT_COMPLETION_FILTER;

    Condition<PsiFileSystemItem> condition = new StylesheetFileTypeCompletionFilter(element, fileType);
    if (isImageReference) {
      // For images, a file passes if either the type filter or the SVG filter accepts it.
      condition = Conditions.or(condition, SVG_COMPLETION_FILTER);
    }
    return condition;
  }

  public FileReference createFileReference(final TextRange range, final int index, final String text) {
    return new StylesheetFileReference(this, range, index, text);
  }

  @Override
  protected boolean useIncludingFileAsContext() {
    return false;
  }

  /**
   * Completion filter: directories pass, the referencing file itself never does, and other files
   * must be stylesheets when no types are given, or else have one of the given types.
   */
  public static final class StylesheetFileTypeCompletionFilter implements Condition<PsiFileSystemItem> {
    private final PsiElement myElement;
    private final FileType @NotNull [] myFileTypes;

    public StylesheetFileTypeCompletionFilter(@NotNull PsiElement element, FileType @Nullable ... fileTypes) {
      myElement = element;
      // A null varargs array becomes empty, which `value` treats as stylesheets only.
      myFileTypes = ObjectUtils.coalesce(fileTypes, FileType.EMPTY_ARRAY);
    }

    @Override
    public boolean value(PsiFileSystemItem psiFileSystemItem) {
      if (psiFileSystemItem.isDirectory()) return true;
      // An invalid element rejects every file; the original file is used so a completion copy
      // still matches the real file being edited.
      if (!myElement.isValid() || psiFileSystemItem.equals(myElement.getContainingFile().getOriginalFile())) {
        return false;
      }
      if (myFileTypes.length == 0) {
        return psiFileSystemItem instanceof StylesheetFile;
      }
      VirtualFile vFile = psiFileSystemItem.getVirtualFile();
      return ArrayUtil.contains(vFile.getFileType(), myFileTypes);
    }
  }
}
