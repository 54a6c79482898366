package com.intellij.css.example;

import com.intellij.codeInsight.daemon.EmptyResolveMessageProvider;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import org.jetbrains.annotations.NotNull;

import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * What the IDE does to navigate from an offset: the references of the innermost element there whose
 * ranges hold the offset (PsiElement.getReferences()), each resolved (multiResolve for a
 * poly-variant reference). One line a reference, then one line a target, or the unresolved message.
 */
public final class ResolveJob {
  private ResolveJob() {
  }

  public static @NotNull List<String> resolve(@NotNull PsiFile file, int offset) {
    final List<String> lines = new ArrayList<>();
    // The walk goes up from the leaf at the offset. It stops at the first element with a reference
    // over the offset, or at the file.
    for (PsiElement element = file.findElementAt(offset); element != null && element != file && lines.isEmpty(); element = element.getParent()) {
      for (PsiReference reference : element.getReferences()) {
        // The reference's range is relative to its element, so it is shifted to file offsets. An
        // element at 40 with range 2..5 gives 42..45.
        final TextRange range = reference.getRangeInElement().shiftRight(element.getTextRange().getStartOffset());
        // Both ends count, so a caret just after the reference still finds it.
        if (range.getStartOffset() > offset || offset > range.getEndOffset()) continue;
        lines.add(reference.getClass().getSimpleName() + " " + range + " '" + reference.getCanonicalText() + "'");
        final List<PsiElement> targets = new ArrayList<>();
        if (reference instanceof PsiPolyVariantReference poly) {
          for (ResolveResult result : poly.multiResolve(false)) targets.add(result.getElement());
        }
        else if (reference.resolve() != null) targets.add(reference.resolve());
        for (PsiElement target : targets) lines.add("  -> " + describe(file, target));
        if (targets.isEmpty()) {
          final String message = reference instanceof EmptyResolveMessageProvider provider
                                 ? MessageFormat.format(provider.getUnresolvedMessagePattern(), reference.getCanonicalText()) : "";
          lines.add("  unresolved" + (reference.isSoft() ? " (soft)" : "") + (message.isEmpty() ? "" : ": " + message));
        }
      }
    }
    if (lines.isEmpty()) lines.add("no reference at " + offset);
    return lines;
  }

  /** A file or folder by its path from the referring file's folder, an element by its file, offset, class and text. */
  private static @NotNull String describe(@NotNull PsiFile file, @NotNull PsiElement target) {
    if (target instanceof PsiFileSystemItem item) {
      return (item.isDirectory() ? "folder " : "file ") + path(file, item.getVirtualFile());
    }
    return path(file, target.getContainingFile().getVirtualFile()) + ":" + target.getTextOffset() + " " + target.getClass().getSimpleName() + " '" +
           StringUtil.escapeStringCharacters(target.getText()) + "'";
  }

  private static @NotNull String path(@NotNull PsiFile from, @NotNull VirtualFile to) {
    // Paths are relative to the referring file's folder, with '/' on every platform. The folder
    // itself relativizes to "", which is shown as ".".
    final String path = Path.of(from.getVirtualFile().getParent().getPath()).relativize(Path.of(to.getPath())).toString().replace('\\', '/');
    return path.isEmpty() ? "." : path;
  }
}
