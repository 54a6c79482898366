/*
 * Registers one reference provider on every markup attribute value. The provider accepts
 * attributes named class or id, in any case, and turns the value text into
 * HtmlCssClassOrIdReference objects: one spanning a whole id value, or one for each class name
 * that CssResolveUtil.consumeClassNames finds.
 */
package com.intellij.psi.css.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.css.impl.util.CssInHtmlReferenceProvider;
import com.intellij.psi.css.util.CssResolveUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import static com.intellij.patterns.PlatformPatterns.psiElement;

/**
 * Gives the values of markup {@code class} and {@code id} attributes their references to CSS selectors: one a class
 * name, one for the whole id.
 */
public final class CssInHtmlReferenceContributor extends PsiReferenceContributor {
  @Override
  public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
    registrar.registerReferenceProvider(psiElement(XmlAttributeValue.class), new ClassOrIdReferenceProvider());
  }

  static final class ClassOrIdReferenceProvider extends CssInHtmlReferenceProvider {
    @Override
    protected void doExtractReferences(@NotNull String maybeClassNameList, @NotNull PsiElement element,
                                       @NotNull List<PsiReference> references, int startOffset) {
      // An id value is one name, so a single reference runs from startOffset to startOffset plus
      // the value length; for example "main" at offset 1 gives the range 1-5. The cast needs the
      // element's parent to be an XmlAttribute.
      if (HtmlCssClassOrIdReference.isIdAttribute((XmlAttribute)element.getParent())) {
        references.add(new HtmlCssClassOrIdReference(element, startOffset, startOffset + maybeClassNameList.length(), true, false));
        return;
      }
      // Each name's range is relative to the class list, so startOffset shifts it into the
      // element's own coordinates.
      CssResolveUtil.consumeClassNames(maybeClassNameList, element, (name, range) -> references.add(
        new HtmlCssClassOrIdReference(element, startOffset + range.getStartOffset(), startOffset + range.getEndOffset(), true, false)));
    }

    @Override
    protected boolean isSuitableAttribute(String attributeName, XmlAttribute attribute) {
      return "class".equalsIgnoreCase(attributeName) || "id".equalsIgnoreCase(attributeName);
    }
  }
}
