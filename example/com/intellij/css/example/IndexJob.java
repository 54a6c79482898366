package com.intellij.css.example;

import com.intellij.lexer.Lexer;
import com.intellij.navigation.ChooseByNameContributorEx;
import com.intellij.navigation.GotoClassContributor;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.css.index.CssTemplateSelectorsIndex;
import com.intellij.psi.impl.search.IndexPatternBuilder;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.IndexPattern;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FindSymbolParameters;
import com.intellij.util.indexing.ID;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;

/**
 * The index and goto jobs: what the IDE's indexing stores for a project's files, and what its go-to-symbol popup
 * finds, through the indexes, go-to contributors and TODO pattern builders plugin.xml registers.
 */
final class IndexJob {
  /**
   * Only static methods are used, so no instance is ever made.
   */
  private IndexJob() {
  }

  /**
   * Indexes the project's files and returns each index's keys, sorted, with their values: stub indexes give the
   * elements (file@offset), file-based indexes their value in each file; then the TODO items the index pattern
   * builders find in comments.
   */
  static @NotNull List<String> index(@NotNull Project project) {
    final FileBasedIndex fileBasedIndex = FileBasedIndex.getInstance();
    // Runs before any key or value is read, so the dump reflects the project's current files
    // rather than a partly built index.
    fileBasedIndex.ensureUpToDate(project);
    final GlobalSearchScope scope = GlobalSearchScope.allScope(project);
    final List<String> lines = new ArrayList<>();
    // Each stub index adds a header line, then one line per key listing that key's elements.
    for (StringStubIndexExtension<?> extension : new ExtensionPointName<StringStubIndexExtension<?>>("com.intellij.stubIndex").getExtensionList()) {
      lines.addAll(stubIndex(project, extension.getKey()));
    }
    final List<ID<?, ?>> ids = new ArrayList<>();
    FileBasedIndexExtension.EXTENSION_POINT_NAME.getExtensionList().forEach(extension -> ids.add(extension.getName()));
    ids.add(FileBasedIndex.ID_INDEX);
    ids.add(FileBasedIndex.TODO_INDEX);
    for (ID<?, ?> id : ids) lines.addAll(fileBasedIndex(project, id));
    lines.add("TODO items");
    final Map<String, VirtualFile> todoFiles = new TreeMap<>();
    for (String pattern : fileBasedIndex.getAllKeys(FileBasedIndex.TODO_INDEX, project)) {
      fileBasedIndex.processValues(FileBasedIndex.TODO_INDEX, pattern, null, (file, count) -> {
        todoFiles.put(file.getPath(), file);
        return true;
      }, scope);
    }
    for (VirtualFile file : todoFiles.values()) lines.addAll(todoItems(project, file));
    return lines;
  }

  /**
   * The cast lets PsiElement.class serve as the class argument for whatever element type the key
   * was declared with.
   */
  @SuppressWarnings("unchecked")
  private static <Psi extends PsiElement> @NotNull List<String> stubIndex(@NotNull Project project, @NotNull StubIndexKey<String, Psi> indexKey) {
    final List<String> lines = new ArrayList<>(List.of("stub index " + indexKey));
    // The keys are copied into a TreeSet so the lines come out sorted and the output does not
    // depend on the order the index returns them in.
    for (String key : new TreeSet<>(StubIndex.getInstance().getAllKeys(indexKey, project))) {
      final StringBuilder line = new StringBuilder("  " + key + ":");
      for (Psi element : StubIndex.getElements(indexKey, key, project, GlobalSearchScope.allScope(project), (Class<Psi>)PsiElement.class)) {
        line.append(' ').append(where(project, element));
      }
      lines.add(line.toString());
    }
    return lines;
  }

  private static <K, V> @NotNull List<String> fileBasedIndex(@NotNull Project project, @NotNull ID<K, V> id) {
    final List<String> lines = new ArrayList<>(List.of("file-based index " + id));
    for (K key : new TreeSet<>(FileBasedIndex.getInstance().getAllKeys(id, project))) {
      final StringBuilder line = new StringBuilder("  " + key + ":");
      // Appends one "path value" pair per file holding the key, giving lines such as "  foo: a.css
      // 3 b.css 1".
      FileBasedIndex.getInstance().processValues(id, key, null, (file, value) -> {
        line.append(' ').append(relativePath(project, file)).append(' ')
          .append(value instanceof CssTemplateSelectorsIndex.SelectorInfo info ? "<" + info.tagName + ">@" + info.offset : value);
        return true;
      }, GlobalSearchScope.allScope(project));
      lines.add(line.toString());
    }
    return lines;
  }

  /** The TODO items of the file: where each registered builder's comment tokens, less their delimiters, match a TODO pattern. */
  private static @NotNull List<String> todoItems(@NotNull Project project, @NotNull VirtualFile file) {
    final List<String> lines = new ArrayList<>();
    final PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    // A file with no PSI adds no lines.
    if (psiFile == null) return lines;
    // The whole file text is lexed, so token offsets and match offsets are positions in the file.
    final CharSequence text = psiFile.getViewProvider().getContents();
    for (IndexPatternBuilder builder : new ExtensionPointName<IndexPatternBuilder>("com.intellij.indexPatternBuilder").getExtensionList()) {
      final Lexer lexer = builder.getIndexingLexer(psiFile);
      final TokenSet comments = builder.getCommentTokenSet(psiFile);
      // A builder that gives no lexer or no comment tokens for this file is skipped.
      if (lexer == null || comments == null) continue;
      for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
        if (!comments.contains(lexer.getTokenType())) continue;
        final int start = lexer.getTokenStart() + builder.getCommentStartDelta(lexer.getTokenType());
        // The deltas trim the comment delimiters: a token from 4 to 14 with deltas of 2 and 2 is
        // searched from 6 to 12.
        final int end = lexer.getTokenEnd() - builder.getCommentEndDelta(lexer.getTokenType());
        for (IndexPattern pattern : IndexPattern.getDefaultPatterns()) {
          // The matcher works on the whole text limited to a region, so matcher.start() is a file
          // offset; Math.max turns a negative span into an empty region at start.
          final Matcher matcher = pattern.getPattern().matcher(text).region(start, Math.max(start, end));
          while (matcher.find()) lines.add("  " + relativePath(project, file) + "@" + matcher.start() + " " + matcher.group().trim());
        }
      }
    }
    return lines;
  }

  /** The names the registered go-to-symbol contributors offer, then the items each finds for the name. */
  static @NotNull List<String> gotoSymbol(@NotNull Project project, @NotNull String name) {
    final GlobalSearchScope scope = GlobalSearchScope.allScope(project);
    final List<String> lines = new ArrayList<>();
    final List<ChooseByNameContributorEx> contributors =
      new ExtensionPointName<ChooseByNameContributorEx>("com.intellij.gotoSymbolContributor").getExtensionList();
    // A single TreeSet merges the names from all contributors, sorted and without duplicates.
    final TreeSet<String> names = new TreeSet<>();
    // Passing null as the filter leaves all names in.
    contributors.forEach(contributor -> contributor.processNames(names::add, scope, null));
    lines.add("names: " + String.join(" ", names));
    for (ChooseByNameContributorEx contributor : contributors) {
      contributor.processElementsWithName(name, item -> {
        final ItemPresentation presentation = item.getPresentation();
        // Only class contributors can give a qualified name; for any other contributor, no suffix
        // is added.
        final String qualifiedName = contributor instanceof GotoClassContributor goto_ ? goto_.getQualifiedName(item) : null;
        // Each item prints as path@offset, then its presentable text (or its name if it has no
        // presentation), then the qualified name in parentheses.
        lines.add(where(project, (PsiElement)item) + " " + (presentation == null ? item.getName() : presentation.getPresentableText()) +
                  (qualifiedName == null ? "" : " (" + qualifiedName + ")"));
        return true;
      }, new FindSymbolParameters(scope));
    }
    // Only the names header line is present, so no contributor found an item.
    if (lines.size() == 1) lines.add("nothing found for " + name);
    return lines;
  }

  private static @NotNull String where(@NotNull Project project, @NotNull PsiElement element) {
    // The text offset locates the element; for example, an element at 42 in the file a.css gives
    // "a.css@42".
    return relativePath(project, element.getContainingFile().getVirtualFile()) + "@" + element.getTextOffset();
  }

  private static @NotNull String relativePath(@NotNull Project project, @NotNull VirtualFile file) {
    // Drops the base path and the slash after it: with base /p, the path /p/src/a.css gives
    // src/a.css.
    return file.getPath().substring(project.getBasePath().length() + 1);
  }
}
