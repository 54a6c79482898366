/*
 * Completes stylesheet positions according to the token at the caret. An at-keyword gets every
 * at-rule name the lexer knows. An identifier gets pseudo selectors, property names or
 * "important", depending on where it sits. Every item goes into a result set whose prefix has been
 * fixed up first, and pseudo selector completion is delegated to one provider instance that this
 * contributor holds.
 */
package com.intellij.psi.css.impl.util.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssPseudoSelector;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.lexing.CssLexer;
import com.intellij.psi.css.impl.util.completion.provider.PseudoSelectorsCompletionProvider;
import com.intellij.psi.css.impl.util.scheme.CssElementDescriptorFactory2;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.css.util.CssCompletionUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

import java.util.Set;

/**
 * Hands each completion position in a stylesheet to the piece that completes it: pseudo selectors
 * after ':' in a selector, property names at a declaration's name, "important" after '!' in a
 * declaration, at-rule names after '@'. Other positions get nothing from here.
 */
public final class CssCompletionContributor extends CompletionContributor {
  /** At-rules the parser ends at ';', which take no brace block. */
  private static final Set<String> STATEMENT_AT_RULES = Set.of("import", "charset", "namespace");
  /**
   * A single provider instance is created with the contributor and reused for every completion
   * call.
   */
  private final PseudoSelectorsCompletionProvider myPseudoSelectorsProvider = new PseudoSelectorsCompletionProvider();

  @Override
  public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    final PsiElement position = parameters.getPosition();
    final IElementType type = position.getNode().getElementType();
    // The typed prefix keeps its '@' and vendor prefix, which the default prefix leaves out.
    final CompletionResultSet fixedResult = CssCompletionUtil.fixPrefixForVendorPrefixes(parameters, result);
    if (type == CssElementTypes.CSS_ATKEYWORD) {
      for (String name : CssLexer.getAtRuleNames()) {
        // At-rules outside STATEMENT_AT_RULES get an insert handler that adds a space and braces.
        // For example, "media" gives "@media" with that handler, while "import" gives "@import"
        // with no handler.
        final boolean block = !STATEMENT_AT_RULES.contains(name);
        fixedResult.addElement(CssCompletionUtil.lookupForKeyword("@" + name, block ? new CssAddSpaceWithBracesInsertHandler(false) : null));
      }
      // Returning here stops an at-keyword from ever reaching the identifier cases below.
      return;
    }
    // Only identifier tokens get any of the remaining completions.
    if (type != CssElementTypes.CSS_IDENT) return;

    final PsiElement parent = position.getParent();
    // The branches are checked in order, so an identifier under a pseudo selector never gets
    // property names or "important".
    if (parent instanceof CssPseudoSelector) {
      myPseudoSelectorsProvider.addCompletionVariants(parameters, new ProcessingContext(), fixedResult);
    }
    else if (parent instanceof CssDeclaration && ((CssDeclaration)parent).getPropertyNameElement() == position) {
      // Offers only the properties allowed in the enclosing at-rule, or all properties when a
      // ruleset is nearer. These items use the property name priority.
      fixedResult.addAllElements(CssCompletionUtil.lookupItemsForDescriptors(
        CssDescriptorsUtil.filterDescriptorsByContext(CssElementDescriptorFactory2.getInstance().getProperties().values(), position),
        null, CssCompletionUtil.CSS_PROPERTY_NAME_PRIORITY));
    }
    else if (PsiTreeUtil.getParentOfType(position, CssDeclaration.class) != null && isAfterExclamation(position)) {
      fixedResult.addElement(CssCompletionUtil.lookupForKeyword("important", CssImportantInsertHandler.INSTANCE));
    }
  }

  private static boolean isAfterExclamation(@NotNull PsiElement position) {
    // prevVisibleLeaf skips leaves whose text is empty or only whitespace, so "! imp" also counts;
    // it gives null when no earlier leaf exists.
    final PsiElement previous = PsiTreeUtil.prevVisibleLeaf(position);
    return previous != null && previous.getNode().getElementType() == CssElementTypes.CSS_EXCLAMATION;
  }
}
