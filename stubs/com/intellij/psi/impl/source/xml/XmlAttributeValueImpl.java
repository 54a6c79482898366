// Stand-in for the host platform: an attribute value, a host other languages can be injected in.
package com.intellij.psi.impl.source.xml;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.LiteralTextEscaper;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.util.IncorrectOperationException;
import com.intellij.xml.util.XmlUtil;
import org.jetbrains.annotations.NotNull;

public class XmlAttributeValueImpl extends CompositePsiElement implements XmlAttributeValue, PsiLanguageInjectionHost {
  public XmlAttributeValueImpl() {
    super(XmlElementType.XML_ATTRIBUTE_VALUE);
  }

  @Override
  public @NotNull String getValue() {
    return getValueTextRange().shiftLeft(getTextRange().getStartOffset()).substring(getText());
  }

  @Override
  public @NotNull TextRange getValueTextRange() {
    final TextRange range = getTextRange();
    final boolean start = findChildByType(XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER) != null;
    final boolean end = findChildByType(XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER) != null;
    return new TextRange(range.getStartOffset() + (start ? 1 : 0), range.getEndOffset() - (end ? 1 : 0));
  }

  @Override
  public PsiReference @NotNull [] getReferences() {
    return ReferenceProvidersRegistry.getReferencesFromProviders(this);
  }

  @Override
  public boolean isValidHost() {
    return true;
  }

  /**
   * Always throws in this stub; the platform's attribute value writes the new text and returns the
   * updated host.
   */
  @Override
  public PsiLanguageInjectionHost updateText(@NotNull String text) {
    throw new IncorrectOperationException("The stand-in does not edit attribute values");
  }

  /**
   * Text passes through unchanged here, whereas the platform's escaper decodes character entities.
   */
  @Override
  public @NotNull LiteralTextEscaper<XmlAttributeValueImpl> createLiteralTextEscaper() {
    return LiteralTextEscaper.createSimple(this);
  }

  @Override
  public boolean processElements(PsiElementProcessor processor, PsiElement place) {
    return XmlUtil.processXmlElements(this, processor, false);
  }

  @Override
  public String toString() {
    return "XmlAttributeValue";
  }
}
