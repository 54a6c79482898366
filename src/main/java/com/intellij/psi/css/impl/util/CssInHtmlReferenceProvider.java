/*
 * Supplies references for CSS names written inside markup attribute values, with the subclass
 * deciding which attributes count and how a value is split into references. The platform first
 * applies the filter from getFilter, which admits an attribute value only if
 * isSuitableContextElement accepts it, its parent is an attribute that isSuitableAttribute
 * accepts, and that attribute's tag has no namespace prefix. getReferencesByElement then passes
 * the unquoted value, the element and the value's start offset to doExtractReferences, which fills
 * a shared list that is returned as an array.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.css.CssSupportLoader;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.ProcessingContext;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class CssInHtmlReferenceProvider extends PsiReferenceProvider {
  @NotNull
  @Override
  public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
    if (element instanceof XmlAttributeValue) {
      final List<PsiReference> references = new LinkedList<PsiReference>();
      String text = ((XmlAttributeValue)element).getValue();
      // A null or empty value yields the empty array, so doExtractReferences never receives empty
      // text.
      if (StringUtil.isNotEmpty(text)) {
        // Offset of the value text inside the element's own text, e.g. 1 for a value written as "a
        // b" because of the opening quote, so subclasses can shift ranges found in the bare value
        // onto the element.
        final int offset = ((XmlAttributeValue)element).getValueTextRange().getStartOffset() - element.getTextRange().getStartOffset();

        doExtractReferences(text, element, references, offset);
        return references.toArray(PsiReference.EMPTY_ARRAY);
      }
    }

    return PsiReference.EMPTY_ARRAY;
  }

  protected abstract void doExtractReferences(@NotNull final String maybeClassNameList,
                                              @NotNull final PsiElement element,
                                              @NotNull final List<PsiReference> references,
                                              final int startOffset);

  protected abstract boolean isSuitableAttribute(String attributeName, XmlAttribute attribute);

  /**
   * Default check asks CssSupportLoader whether the element's file supports CSS resolving;
   * subclasses may narrow it.
   */
  protected boolean isSuitableContextElement(@NotNull final PsiElement psiElement) {
    return CssSupportLoader.isInFileThatSupportsCssResolve(psiElement);
  }

  @Override
  public ElementFilter getFilter() {
    return new CssInHtmlElementFilter();
  }

  class CssInHtmlElementFilter implements ElementFilter {
    public boolean isAcceptable(Object element, PsiElement context) {
      final PsiElement psiElement = (PsiElement)element;

      if (isSuitableContextElement(psiElement)) {
        final PsiElement psiParent = psiElement.getParent();

        if (psiParent instanceof XmlAttribute) {
          final XmlAttribute xmlAttribute = (XmlAttribute)psiParent;
          final String attrName = xmlAttribute.getName();
          // Names are tested first; the prefix check on the enclosing tag then rejects attributes
          // of namespaced tags.
          return isSuitableAttribute(attrName, xmlAttribute) && xmlAttribute.getParent().getNamespacePrefix().isEmpty();
        }
      }
      return false;
    }
    /**
     * Accepts every class, so all filtering happens in isAcceptable.
     */
    public boolean isClassAcceptable(Class hintClass) { return true; }
  }
}
