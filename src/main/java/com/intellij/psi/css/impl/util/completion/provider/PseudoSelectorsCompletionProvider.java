/*
 * Supplies pseudo-selector completion items and fixes colons and parentheses when one is accepted.
 * addCompletions counts the colons already typed and groups all known descriptors by id and colon
 * count. It then adds one lookup per group, ranked by how closely the colon count matches, with a
 * boost when the definition lives in an imported file. The shared INSERT_HANDLER adds or removes
 * colons and adds "()" for selectors that take arguments. getMainDescriptor and
 * calculateColonsCount are used by both the provider and the handler.
 */
package com.intellij.psi.css.impl.util.completion.provider;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssDescriptorOwner;
import com.intellij.psi.css.CssPseudoSelector;
import com.intellij.psi.css.descriptor.CssCompositeElementDescriptor;
import com.intellij.psi.css.descriptor.CssElementDescriptor;
import com.intellij.psi.css.descriptor.CssNavigableDescriptor;
import com.intellij.psi.css.descriptor.CssPseudoSelectorDescriptor;
import com.intellij.psi.css.impl.util.CssUtil;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.css.util.CssCompletionUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PseudoSelectorsCompletionProvider extends CompletionProvider<CompletionParameters> {
  /**
   * Has no fields, so one instance serves every lookup item.
   */
  private static final PseudoSelectorInsertHandler INSERT_HANDLER = new PseudoSelectorInsertHandler();

  @Override
  protected void addCompletions(@NotNull CompletionParameters parameters,
                                @NotNull ProcessingContext context,
                                @NotNull CompletionResultSet result) {
    PsiElement position = parameters.getPosition();
    CssPseudoSelector pseudoSelector = PsiTreeUtil.getNonStrictParentOfType(position, CssPseudoSelector.class);
    // The enclosing pseudo-selector's colon prefix is used when one exists. Otherwise the colons
    // directly before the completion position in the document are counted.
    int colonsCount = pseudoSelector != null ? pseudoSelector.getColonPrefixLength() :
                  calculateColonsCount(parameters.getEditor().getDocument(), position.getTextRange().getStartOffset());

    // group descriptors by name, needed for suggest correct "spec" value (in case if descriptors with same names from diff. specs provided)
    MultiMap<String, CssPseudoSelectorDescriptor> groupedDescriptors = MultiMap.create();
    for (CssPseudoSelectorDescriptor descriptor : CssDescriptorsUtil.getAllPseudoSelectorDescriptors(position)) {
      // Example key: id "before" with 2 colons gives "before2". Single- and double-colon forms
      // stay separate, while the same id from different specs merges into one item.
      groupedDescriptors.putValue(descriptor.getId() + descriptor.getColonPrefixLength(), descriptor);
    }

    for (Map.Entry<String, Collection<CssPseudoSelectorDescriptor>> entry : groupedDescriptors.entrySet()) {
      CssPseudoSelectorDescriptor mainDescriptor;
      // Each group is merged into one composite descriptor, so the lookup can reflect every spec
      // that defines it.
      CssElementDescriptor descriptor = CssCompositeElementDescriptor.create(entry.getValue());
      if ((mainDescriptor = getMainDescriptor(descriptor)) != null) {
        // Example: the user typed "::" and the descriptor wants 1 colon, so the difference is 1
        // and priority drops by 1. An exact match keeps the base priority.
        int colonsCountDiff = Math.abs(mainDescriptor.getColonPrefixLength() - colonsCount);
        // sort lookups by colons count diff (same count or 1 more less)
        int priority = CssCompletionUtil.CSS_PSEUDO_SELECTOR_PRIORITY - colonsCountDiff;
        if (descriptor instanceof CssNavigableDescriptor) {
          PsiElement navElement;
          if ((navElement = ((CssNavigableDescriptor)descriptor).getElement()) != null) {
            // Priority rises by 1 when the descriptor's navigation element sits in a file imported
            // by the file being completed.
            Set<VirtualFile> filesGoToAsFirst =
              CssUtil.getImportedFiles(position.getContainingFile().getOriginalFile(), position, false);
            if (filesGoToAsFirst.contains(navElement.getContainingFile().getVirtualFile())) {
              priority++;
            }
          }
        }
        result.addElement(CssCompletionUtil.lookupItemForDescriptor(descriptor, INSERT_HANDLER, priority));
      }
    }
  }

  @Nullable
  private static CssPseudoSelectorDescriptor getMainDescriptor(@Nullable CssElementDescriptor descriptor) {
    if (descriptor == null) return null;
    final CssElementDescriptor mainDescriptor = descriptor instanceof CssCompositeElementDescriptor
                                                ? ((CssCompositeElementDescriptor)descriptor).getDescriptorFromLatestSpec()
                                                : descriptor;
    return ObjectUtils.tryCast(mainDescriptor, CssPseudoSelectorDescriptor.class);
  }

  /**
   * Walks backward from startOffset while the previous character is ':' and stops at offset 0.
   * Example: in "a::be" with startOffset 3, it returns 2.
   */
  private static int calculateColonsCount(@NotNull Document document, int startOffset) {
    int colonsCount = 0;
    CharSequence content = document.getCharsSequence();
    while (startOffset > 0 && content.charAt(startOffset - 1) == ':') {
      colonsCount++;
      startOffset--;
    }
    return colonsCount;
  }

  private static class PseudoSelectorInsertHandler implements InsertHandler<LookupElement> {
    @Override
    public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
      Object elementObject = item.getObject();
      // For a descriptor owner, only its first descriptor decides the colons and parentheses.
      if (elementObject instanceof CssDescriptorOwner) {
        elementObject = ContainerUtil.getFirstItem(((CssDescriptorOwner)elementObject).getDescriptors());
      }
      if (elementObject instanceof CssElementDescriptor) {
        CssPseudoSelectorDescriptor pseudoSelectorDescriptor;
        if ((pseudoSelectorDescriptor = getMainDescriptor((CssElementDescriptor)elementObject)) != null) {
          // Colons are fixed before parentheses, because the colon edits happen at the start
          // offset, not at the caret.
          handleColons(context, pseudoSelectorDescriptor);
          if (pseudoSelectorDescriptor.hasArguments()) {
            handleParentheses(context);
          }
        }
      }
    }

    private static void handleParentheses(InsertionContext context) {
      final Editor editor = context.getEditor();
      // Accepting with '(' would otherwise add a parenthesis on top of the inserted "()".
      if (context.getCompletionChar() == '(') {
        context.setAddCompletionChar(false);
      }

      final Project project = editor.getProject();
      // "()" is added only when no '(' already sits at the caret. The caret then steps back one
      // place to land between the parentheses. Example: an insert at offset 10 leaves the caret at
      // 12, which becomes 11.
      if (!isStringAtLeftParenthesis(editor) && project != null) {
        EditorModificationUtil.insertStringAtCaret(editor, "()");
        int newCaretOffset = editor.getCaretModel().getOffset() - 1;
        if (newCaretOffset > 0) {
          editor.getCaretModel().moveToOffset(newCaretOffset);
        }

        // Committing keeps the PSI in step with the inserted parentheses.
        PsiDocumentManager.getInstance(project).commitDocument(editor.getDocument());
      }
    }

    private static void handleColons(InsertionContext context, CssPseudoSelectorDescriptor descriptor) {
      final int startOffset = context.getStartOffset();
      // Counts the colons already in the document before the item's start offset.
      final int existedColonsCount = calculateColonsCount(context.getDocument(), startOffset);
      final int expectedColonsCount = descriptor.getColonPrefixLength();
      // When more colons are expected, one colon is inserted at the start offset. Example: ":"
      // typed for a two-colon selector becomes "::".
      if (expectedColonsCount > existedColonsCount) {
        context.getDocument().insertString(context.getStartOffset(), ":");
      }
      else {
        // Surplus colons are removed from the first colon's offset, and each deletion shifts the
        // rest left. Example: 2 existing colons and 1 expected gives one deletion at startOffset -
        // 2.
        int offset = context.getStartOffset() - existedColonsCount;
        for (int i = 0; i < existedColonsCount - expectedColonsCount; i++) {
          context.getDocument().deleteString(offset, offset+1);
        }
      }
    }

    /**
     * False when the caret is at the document end, so charAt never reads past the text.
     */
    private static boolean isStringAtLeftParenthesis(Editor editor) {
      int caretOffset = editor.getCaretModel().getOffset();
      final Document document = editor.getDocument();
      return document.getTextLength() > caretOffset && document.getCharsSequence().charAt(caretOffset) == '(';
    }
  }
}
