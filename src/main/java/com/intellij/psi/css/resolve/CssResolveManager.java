/*
 * An application service that resolves stylesheet paths to files and hands out resolvers for
 * single resolves. resolveFiles reads the file references already attached to a url or string and
 * keeps the files its last path segment resolves to. getNewResolver returns a fresh PageResolver
 * whose modes the caller sets. processAllRulesetsForTag then gathers the page's style blocks and
 * linked stylesheets with their imports. It falls back to every stylesheet under the project base
 * path when the mode asks for it or when none were found, feeds the rulesets to a processor and
 * records whether that fallback ran.
 */
package com.intellij.psi.css.resolve;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.CssUri;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.psi.css.impl.util.CssUtil;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceOwner;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.PsiFileReference;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.Processor;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves what stylesheets name: the files an import's url or string points to; gives the resolvers that match
 * markup against the stylesheets that apply to it.
 */
public final class CssResolveManager {
  public static @NotNull CssResolveManager getInstance() {
    return ApplicationManager.getApplication().getService(CssResolveManager.class);
  }

  /**
   * The files the last segment of the path resolves to, through the file references of the path element (the value
   * of a url, or the string itself).
   */
  public PsiFile @NotNull [] resolveFiles(@NotNull PsiElement uriElement) {
    // A CssUri carries its path in a value element that may be missing; any other element is taken
    // as the path itself.
    final PsiElement pathElement = uriElement instanceof CssUri uri ? uri.getValueElement() : uriElement;
    if (pathElement == null) return PsiFile.EMPTY_ARRAY;
    final List<PsiFile> result = new ArrayList<>();
    for (PsiReference reference : pathElement.getReferences()) {
      // The first FileReferenceOwner that has a last segment decides the result: the loop breaks
      // after it even when its resolve gave no files. An owner with no last segment is skipped,
      // and the next reference is tried.
      if (reference instanceof FileReferenceOwner owner) {
        final PsiFileReference last = owner.getLastFileReference();
        if (last == null) continue;
        // multiResolve may give several targets; only PsiFile targets are kept, so directories and
        // other elements are dropped.
        for (ResolveResult resolveResult : last.multiResolve(false)) {
          if (resolveResult.getElement() instanceof PsiFile file) result.add(file);
        }
        break;
      }
    }
    return result.toArray(PsiFile.EMPTY_ARRAY);
  }

  /** A resolver for one resolve: its modes are set by the caller. */
  public @NotNull CssResolver getNewResolver() {
    // A new instance for each call, because a PageResolver keeps mutable state for one resolve in
    // its fields.
    return new PageResolver();
  }

  private static final class PageResolver implements CssResolver {
    private boolean myCollectingCompletionVariants;
    private String myResolvedAttrName;
    /**
     * myProcessAllCssFiles is the mode the caller asked for; myProcessedAllCssFiles records what
     * the last processAllRulesetsForTag actually did.
     */
    private boolean myProcessAllCssFiles;
    private boolean myProcessedAllCssFiles;

    @Override
    public boolean isCollectingCompletionVariants() {
      return myCollectingCompletionVariants;
    }

    @Override
    public void setCollectingCompletionVariants(boolean collectingCompletionVariants) {
      myCollectingCompletionVariants = collectingCompletionVariants;
    }

    @Override
    public @Nullable String getAttributeValue(@NotNull XmlTag tag, @NotNull String attributeName) {
      return tag.getAttributeValue(attributeName);
    }

    @Override
    public @Nullable String getResolvedAttrName() {
      return myResolvedAttrName;
    }

    @Override
    public void setResolvedAttrName(@Nullable String attributeName) {
      myResolvedAttrName = attributeName;
    }

    @Override
    public void setProcessAllCssFilesMode(boolean processAllCssFiles) {
      myProcessAllCssFiles = processAllCssFiles;
    }

    @Override
    public boolean hasProcessedAllCssFilesInProject() {
      return myProcessedAllCssFiles;
    }

    @Override
    public boolean processAllRulesetsForTag(@NotNull XmlTag tag, @NotNull Processor<? super CssRuleset> processor) {
      final PsiFile page = tag.getContainingFile();
      // A LinkedHashSet keeps first-seen order and drops a stylesheet reached twice, for example
      // one the page links that another sheet also imports.
      final Set<CssStylesheet> stylesheets = new LinkedHashSet<>();
      final List<CssStylesheet> pageStylesheets = new ArrayList<>();
      collectPageStylesheets(page, pageStylesheets);
      for (CssStylesheet stylesheet : pageStylesheets) {
        // Each page stylesheet is walked with its imports. A visited StylesheetFile contributes
        // its stylesheet; any other file contributes the stylesheet the walk started from.
        CssUtil.processStylesheetWithImports(stylesheet, file -> {
          if (file instanceof StylesheetFile stylesheetFile) stylesheets.add(stylesheetFile.getStylesheet());
          else stylesheets.add(stylesheet);
          return true;
        }, null, false);
      }
      // The project-wide pass runs in that mode or when the page gave no stylesheet at all; for
      // example, a page with no style block and no resolvable link gets every stylesheet under the
      // project root.
      myProcessedAllCssFiles = myProcessAllCssFiles || stylesheets.isEmpty();
      if (myProcessedAllCssFiles) {
        // When the base path finds no local file, nothing more is added, but the flag stays set.
        final VirtualFile root = LocalFileSystem.getInstance().findFileByPath(page.getProject().getBasePath());
        if (root != null) collectCssFiles(PsiManager.getInstance(page.getProject()), root, stylesheets);
      }
      for (CssStylesheet stylesheet : stylesheets) {
        for (CssRuleset ruleset : stylesheet.getRulesetList().getRulesets(true)) {
          // Returns false as soon as the processor declines, so later rulesets and stylesheets are
          // not visited.
          if (!processor.process(ruleset)) return false;
        }
      }
      return true;
    }

    /** The page's style blocks and the stylesheets its {@code <link rel="stylesheet" href="...">} tags name, in order. */
    private static void collectPageStylesheets(@NotNull PsiElement element, @NotNull List<CssStylesheet> result) {
      // Recursion stops at a stylesheet, and its own children are not searched.
      if (element instanceof CssStylesheet stylesheet) {
        result.add(stylesheet);
        return;
      }
      // Tag name and rel are compared ignoring case, and rel must equal "stylesheet" as a whole,
      // so rel="alternate stylesheet" is skipped.
      if (element instanceof XmlTag tag && "link".equalsIgnoreCase(tag.getLocalName()) && "stylesheet".equalsIgnoreCase(tag.getAttributeValue("rel"))) {
        final String href = tag.getAttributeValue("href");
        final VirtualFile folder = tag.getContainingFile().getOriginalFile().getVirtualFile().getParent();
        // An href containing ':', such as one with a scheme, is not resolved. Any other href is
        // resolved against the page's folder and normalized, so "../css/a.css" from /site/pages
        // gives /site/css/a.css.
        final VirtualFile file = href == null || folder == null || href.contains(":") ? null
                                 : LocalFileSystem.getInstance().findFileByPath(Path.of(folder.getPath()).resolve(href).normalize().toString());
        if (file != null && PsiManager.getInstance(tag.getProject()).findFile(file) instanceof StylesheetFile stylesheetFile) {
          result.add(stylesheetFile.getStylesheet());
        }
      }
      // Children are searched in document order, so style blocks and links keep their order on the
      // page.
      for (PsiElement child : element.getChildren()) collectPageStylesheets(child, result);
    }

    /**
     * Walks the directory tree depth first and adds the stylesheet of every file that PSI reads as
     * a StylesheetFile; other files are ignored.
     */
    private static void collectCssFiles(@NotNull PsiManager manager, @NotNull VirtualFile file, @NotNull Set<CssStylesheet> result) {
      if (file.isDirectory()) {
        for (VirtualFile child : file.getChildren()) collectCssFiles(manager, child, result);
      }
      else if (manager.findFile(file) instanceof StylesheetFile stylesheetFile) {
        result.add(stylesheetFile.getStylesheet());
      }
    }
  }
}
