// Stand-in for the host platform: an attribute of a tag of the tree the XML parser builds.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.xml.util.XmlUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XmlAttributeImpl extends CompositePsiElement implements XmlAttribute {
  public XmlAttributeImpl() {
    super(XmlElementType.XML_ATTRIBUTE);
  }

  @Override
  public @NotNull String getName() {
    final ASTNode name = findChildByType(XmlTokenType.XML_NAME);
    return name == null ? "" : name.getText();
  }

  @Override
  public XmlTag getParent() {
    return (XmlTag)super.getParent();
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof XmlElementVisitor xmlVisitor) xmlVisitor.visitXmlAttribute(this);
    else visitor.visitElement(this);
  }

  @Override
  public @Nullable String getValue() {
    final XmlAttributeValue value = getValueElement();
    return value == null ? null : value.getValue();
  }

  @Override
  public @Nullable XmlAttributeValue getValueElement() {
    final PsiElement value = findPsiChildByType(XmlElementType.XML_ATTRIBUTE_VALUE);
    return (XmlAttributeValue)value;
  }

  @Override
  public boolean processElements(PsiElementProcessor processor, PsiElement place) {
    return XmlUtil.processXmlElements(this, processor, false);
  }

  @Override
  public String toString() {
    return "XmlAttribute:" + getName();
  }
}
