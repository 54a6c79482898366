package com.intellij.psi.css.impl.util.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiReference;
import com.intellij.psi.css.resolve.HtmlCssClassOrIdReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttributeValue;

import org.jetbrains.annotations.NotNull;

/**
 * Completes the class or id name at the caret in a markup attribute value with the names the CSS selectors that apply
 * to the tag declare, as the reference there gives them.
 */
public final class CssClassOrIdCompletionContributor extends CompletionContributor {
  @Override
  public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    final XmlAttributeValue value = PsiTreeUtil.getParentOfType(parameters.getPosition(), XmlAttributeValue.class);
    if (value == null) return;
    // Made relative to the attribute value, the frame that getRangeInElement ranges use.
    final int offset = parameters.getOffset() - value.getTextRange().getStartOffset();
    for (PsiReference reference : value.getReferences()) {
      final TextRange range = reference.getRangeInElement();
      // Both ends are inclusive, so a caret just after a name still completes it. Every reference
      // covering the caret contributes.
      if (reference instanceof HtmlCssClassOrIdReference classOrId && range.getStartOffset() <= offset && offset <= range.getEndOffset()) {
        // The prefix is the value text from the reference start to the caret: a reference starting
        // at 5 with the caret at 7 gives the two characters at 5 and 6.
        final CompletionResultSet referenceResult =
          result.withPrefixMatcher(result.getPrefixMatcher().cloneWithPrefix(value.getText().substring(range.getStartOffset(), offset)));
        classOrId.addCompletions(parameters, referenceResult.getPrefixMatcher(), referenceResult::addElement);
      }
    }
  }
}
