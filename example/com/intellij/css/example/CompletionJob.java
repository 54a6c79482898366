package com.intellij.css.example;

import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.PlainPrefixMatcher;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.PsiFileImpl;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * What the IDE does for basic completion at a caret: it parses a copy of the file with a dummy
 * identifier at the caret, asks the contributors registered for the language and then the
 * references at the caret for their variants, filters them by the typed prefix and lists them by
 * priority, then name. Choosing an item replaces the prefix with its lookup string and runs its
 * insert handler in the editor.
 */
public final class CompletionJob {
  /** Put at the caret in the copy, so that the caret always stands in a token. */
  private static final String DUMMY_IDENTIFIER = "DummyIdentifier ";

  /**
   * Each item keeps the prefix matcher it was added with, because the chosen item's replacement
   * starts that matcher's prefix length before the offset.
   */
  private record Item(@NotNull LookupElement element, @NotNull PrefixMatcher matcher) {
  }

  private CompletionJob() {
  }

  /** The items at the offset, one line each; with an item name, the document text after inserting it, the caret as {@code <caret>}. */
  public static @NotNull List<String> complete(@NotNull PsiFile file, int offset, @Nullable String itemName) {
    final Project project = file.getProject();
    final Document document = PsiDocumentManager.getInstance(project).getDocument(file);
    final Editor editor = new Editor(document, project);
    editor.getCaretModel().moveToOffset(offset);
    final String text = document.getText();
    // The dummy text starts exactly at the offset, so offsets before the caret are the same in the
    // copy and the file. Offsets after it are shifted by the dummy's length.
    final PsiFile copy = PsiFileFactory.getInstance(project)
      .createFileFromText(file.getName(), file.getLanguage(), text.substring(0, offset) + DUMMY_IDENTIFIER + text.substring(offset));
    ((PsiFileImpl)copy).setOriginalFile(file);
    // The dummy text starts at the offset, so the copy always has a character there.
    final PsiElement position = Objects.requireNonNull(copy.findElementAt(offset));
    // The position comes from the copy, but the file and offset are the original's.
    final CompletionParameters parameters = new CompletionParameters(position, file, offset, editor);

    final List<Item> items = new ArrayList<>();
    // The default prefix applies to contributor variants. Reference variants get their own prefix
    // in addReferenceVariants.
    final CompletionResultSet result =
      new CompletionResultSet(new PlainPrefixMatcher(defaultPrefix(position, offset)), (element, matcher) -> items.add(new Item(element, matcher)));
    // Contributors are asked before references. List.sort is stable, so on equal priority and
    // lookup string a contributor's item comes first and is the one chosen by name.
    for (CompletionContributor contributor : new LanguageExtension<CompletionContributor>("com.intellij.completion.contributor")
      .allForLanguage(file.getLanguage())) {
      contributor.fillCompletionVariants(parameters, result);
    }
    addReferenceVariants(position, offset, result);
    // Highest priority first, ties by lookup string ignoring case. For example, priorities 2, 0, 5
    // list as 5, 2, 0.
    items.sort(Comparator.comparingDouble((Item item) -> -priority(item.element()))
                 .thenComparing(item -> item.element().getLookupString(), String.CASE_INSENSITIVE_ORDER));

    final List<String> lines = new ArrayList<>();
    if (itemName == null) {
      items.forEach(item -> lines.add(present(item.element())));
      return lines;
    }
    // The name must equal the lookup string exactly, including case. With duplicates, the first in
    // sorted order wins.
    final Item chosen = items.stream().filter(item -> item.element().getLookupString().equals(itemName)).findFirst().orElse(null);
    if (chosen == null) return List.of("no item " + itemName);
    final String lookupString = chosen.element().getLookupString();
    // For example, offset 10 with prefix "col" gives start 7. [7,10) becomes "color" and the caret
    // goes to 12.
    final int start = offset - chosen.matcher().getPrefix().length();
    document.replaceString(start, offset, lookupString);
    editor.getCaretModel().moveToOffset(start + lookupString.length());
    // The document is committed so the PSI matches the replaced text before the insert handler
    // runs.
    PsiDocumentManager.getInstance(project).commitDocument(document);
    chosen.element().handleInsert(new InsertionContext(editor, file, start, start + lookupString.length(), '\n'));
    // The caret is read after the handler, which may have moved it.
    final int caret = editor.getCaretModel().getOffset();
    lines.add(document.getText().substring(0, caret) + "<caret>" + document.getText().substring(caret));
    if (AutoPopupController.getInstance(project).isScheduled(editor)) lines.add("(completion popup scheduled)");
    return lines;
  }

  /** The identifier characters before the caret in the token there. */
  private static @NotNull String defaultPrefix(@NotNull PsiElement position, int offset) {
    // This is the token's text up to the caret. Since the dummy starts at the offset, it is the
    // typed text.
    final String text = position.getText().substring(0, offset - position.getTextRange().getStartOffset());
    // This walks back over Java identifier characters only, so a dash stops it. In CSS "font-we"
    // gives the prefix "we".
    int start = text.length();
    while (start > 0 && Character.isJavaIdentifierPart(text.charAt(start - 1))) start--;
    return text.substring(start);
  }

  /** The variants of each reference from the caret's token up that holds the caret, with the reference's text before the caret as prefix. */
  private static void addReferenceVariants(@NotNull PsiElement position, int offset, @NotNull CompletionResultSet result) {
    // This walks from the caret's token up to, but not including, the file. A reference counts
    // when the offset lies within its range, both ends included.
    for (PsiElement element = position; element != null && !(element instanceof PsiFile); element = element.getParent()) {
      for (PsiReference reference : element.getReferences()) {
        // The reference's range is relative to its element; this shifts it to offsets in the copy.
        final TextRange range = reference.getRangeInElement().shiftRight(element.getTextRange().getStartOffset());
        if (range.getStartOffset() > offset || range.getEndOffset() < offset) continue;
        final CompletionResultSet referenceResult =
          result.withPrefixMatcher(result.getPrefixMatcher().cloneWithPrefix(element.getContainingFile().getText().substring(range.getStartOffset(), offset)));
        for (Object variant : reference.getVariants()) {
          // Lookup elements are kept as they are. Named elements with a name become an item for
          // that element, and anything else becomes its string value.
          referenceResult.addElement(variant instanceof LookupElement lookup ? lookup
                                     : variant instanceof PsiNamedElement named && named.getName() != null ? LookupElementBuilder.create(named, named.getName())
                                     : LookupElementBuilder.create(String.valueOf(variant)));
        }
      }
    }
  }

  private static double priority(@NotNull LookupElement element) {
    // Elements without a priority rank as 0.
    return element instanceof PrioritizedLookupElement prioritized ? prioritized.getPriority() : 0;
  }

  /**
   * The item: its lookup string (in * when shown bold, then the shown text in [] when it differs), tail
   * text, type text after "  ", and its priority.
   */
  private static @NotNull String present(@NotNull LookupElement element) {
    final LookupElementPresentation presentation = new LookupElementPresentation();
    element.renderElement(presentation);
    final String lookupString = element.getLookupString();
    // For example "*color* [Color]" when bold and shown differently, or just "color".
    final String itemText = (presentation.isItemTextBold() ? "*" + lookupString + "*" : lookupString) +
                            (lookupString.equals(presentation.getItemText()) ? "" : " [" + presentation.getItemText() + "]");
    // A whole priority prints without ".0": 2.0 gives "2", while 2.5 stays "2.5".
    final String priority = String.valueOf(priority(element)).replaceAll("\\.0$", "");
    return itemText + Objects.toString(presentation.getTailText(), "") +
           (presentation.getTypeText() != null ? "  " + presentation.getTypeText() : "") + "  priority " + priority;
  }
}
