/*
 * A soft, cached poly-variant reference from a selector element, or a sub-range of it, to the
 * declarations of its simple selector. resolveInner first rejects canonical text that cannot be a
 * selector. When the parent is a CssSimpleSelector and a descriptor provider is found, the
 * provider's declarations are the results. Otherwise the parent itself is the single result.
 * Completion offers the simple selectors from CssDescriptorsUtil, each built by lookup with the
 * shared insert handler.
 */
package com.intellij.psi.css.resolve;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtilCore;
import com.intellij.psi.css.reference.CssReference;
import com.intellij.psi.impl.source.resolve.reference.impl.PsiPolyVariantCachingReference;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;

public class CssSimpleSelectorReference extends PsiPolyVariantCachingReference implements CssReference {
  public static final InsertHandler<LookupElement> SIMPLE_SELECTOR_INSERT_HANDLER = new InsertHandler<LookupElement>() {
    @Override
    public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
      int startOffset = context.getStartOffset();
      PsiElement element = context.getFile().findElementAt(startOffset);
      if (element != null) {
        char ch = context.getCompletionChar();
        // Keeps the typed completion character only for '.', '#', space or ','. For example,
        // choosing a tag by typing '.' leaves the dot in place for a class that follows. Nothing
        // is set when no element is found at the start offset.
        context.setAddCompletionChar(ch == '.' || ch == '#' || ch == ' ' || ch == ',');
      }
    }
  };
  protected final PsiElement myElement;
  /**
   * A null range means the whole element text. getRangeInElement and getCanonicalText both handle
   * that case.
   */
  private final TextRange myRange;

  public CssSimpleSelectorReference(final PsiElement element) {
    this(element, null);
  }

  public CssSimpleSelectorReference(final PsiElement element, final TextRange range) {
    myElement = element;
    myRange = range;
  }

  @NotNull
  @Override
  public PsiElement getElement() {
    return myElement;
  }

  @NotNull
  @Override
  public TextRange getRangeInElement() {
    return myRange != null ? myRange : new TextRange(0, myElement.getTextLength());
  }

  @Override
  public PsiElement resolve() {
    ResolveResult[] results = multiResolve(false);
    // Zero results or more than one give null. isReferenceTo checks every result instead.
    return results.length == 1 ? results[0].getElement() : null;
  }

  @NotNull
  @Override
  public String getCanonicalText() {
    String text = myElement.getText();
    // For element text p.x with range 0..1, the canonical text is p.
    return myRange == null ? text : myRange.substring(text);
  }

  @Override
  public PsiElement handleElementRename(@NotNull final String newElementName) throws IncorrectOperationException {
    // Only the text inside the reference range is replaced, through the element's manipulator.
    return ElementManipulators.handleContentChange(myElement, getRangeInElement(), newElementName);
  }

  @Override
  public PsiElement bindToElement(@NotNull final PsiElement element) throws IncorrectOperationException {
    return null;
  }

  @Override
  public boolean isReferenceTo(@NotNull final PsiElement element) {
    final ResolveResult[] resolveResults = multiResolve(false);
    for (final ResolveResult result : resolveResults) {
      // Targets are compared through PsiManager equivalence and not by identity.
      if (getElement().getManager().areElementsEquivalent(element, result.getElement())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public Object @NotNull [] getVariants() {
    return ContainerUtil.map2Array(CssDescriptorsUtil.getSimpleSelectors(myElement), CssSimpleSelectorReference::lookup);
  }

  @Override
  public boolean isSoft() {
    return true;
  }

  @NotNull
  @Override
  public String getUnresolvedMessagePattern() {
    return CssBundle.message("invalid.css.selector");
  }

  @Override
  protected ResolveResult @NotNull [] resolveInner(boolean incompleteCode, @NotNull PsiFile containingFile) {
    // Only the canonical text inside the range is tested, not the whole element text.
    if (!CssDescriptorsUtil.isPossibleSelector(getCanonicalText(), myElement)) {
      return ResolveResult.EMPTY_ARRAY;
    }
    final PsiElement parent = myElement.getParent();
    if (parent instanceof CssSimpleSelector) {
      // The provider is looked up from this element, and its declarations are returned as they
      // are, which may be none at all.
      final CssElementDescriptorProvider descriptorProvider = CssDescriptorsUtilCore.findDescriptorProvider(myElement);
      if (descriptorProvider != null) {
        CssSimpleSelector simpleSelector = (CssSimpleSelector)parent;
        return PsiElementResolveResult.createResults(descriptorProvider.getDeclarationsForSimpleSelector(simpleSelector));
      }
    }
    // This is the fallback when the parent is not a simple selector or no provider is found.
    return new ResolveResult[]{new PsiElementResolveResult(parent)};
  }

  @NotNull
  public static LookupElement lookup(@NotNull final String name) {
    // All variants share one tag icon and the insert handler above.
    return LookupElementBuilder.create(name).withIcon(AllIcons.Nodes.Tag).withInsertHandler(SIMPLE_SELECTOR_INSERT_HANDLER);
  }
}
