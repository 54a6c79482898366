// Stand-in for the host platform: an XML tag of the tree the XML parser builds.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xml.util.XmlUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XmlTagImpl extends CompositePsiElement implements XmlTag {
  public XmlTagImpl() {
    this(XmlElementType.XML_TAG);
  }

  protected XmlTagImpl(@NotNull IElementType type) {
    super(type);
  }

  /** Whether two tag or attribute names are the same; HTML names compare without case. */
  protected boolean namesEqual(@NotNull String name1, @NotNull String name2) {
    return name1.equals(name2);
  }

  @Override
  public @NotNull String getName() {
    final ASTNode name = findChildByType(XmlTokenType.XML_TAG_NAME);
    return name == null ? "" : name.getText();
  }

  @Override
  public @NotNull String getLocalName() {
    final String name = getName();
    return name.substring(name.indexOf(':') + 1);
  }

  @Override
  public @NotNull String getNamespacePrefix() {
    final String name = getName();
    final int colon = name.indexOf(':');
    return colon < 0 ? "" : name.substring(0, colon);
  }

  @Override
  public @NotNull String getNamespace() {
    final String prefix = getNamespacePrefix();
    final String attribute = prefix.isEmpty() ? "xmlns" : "xmlns:" + prefix;
    // Only xmlns attributes on this tag and its ancestors count here; the platform's tag also maps
    // the reserved xml prefix to its fixed namespace.
    for (XmlTag tag = this; tag != null; tag = tag.getParentTag()) {
      final String namespace = tag.getAttributeValue(attribute);
      if (namespace != null) return namespace;
    }
    return "";
  }

  @Override
  public XmlAttribute @NotNull [] getAttributes() {
    return childrenOf(XmlAttribute.class).toArray(XmlAttribute.EMPTY_ARRAY);
  }

  @Override
  public @Nullable XmlAttribute getAttribute(@NotNull String name) {
    return ContainerUtil.find(Arrays.asList(getAttributes()), attribute -> namesEqual(attribute.getName(), name));
  }

  @Override
  public @Nullable String getAttributeValue(@NotNull String name) {
    final XmlAttribute attribute = getAttribute(name);
    return attribute == null ? null : attribute.getValue();
  }

  @Override
  public XmlTag @NotNull [] getSubTags() {
    return childrenOf(XmlTag.class).toArray(new XmlTag[0]);
  }

  private <T> @NotNull List<T> childrenOf(@NotNull Class<T> aClass) {
    final List<T> result = new ArrayList<>();
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) result.add(aClass.cast(child));
    }
    return result;
  }

  @Override
  public XmlTag getParentTag() {
    return getParent() instanceof XmlTag tag ? tag : null;
  }

  @Override
  public XmlTagChild getNextSiblingInTag() {
    return getNextSibling() instanceof XmlTagChild child ? child : null;
  }

  @Override
  public XmlTagChild getPrevSiblingInTag() {
    return getPrevSibling() instanceof XmlTagChild child ? child : null;
  }

  @Override
  public boolean processElements(PsiElementProcessor processor, PsiElement place) {
    return XmlUtil.processXmlElements(this, processor, false);
  }

  @Override
  public String toString() {
    return "XmlTag:" + getName();
  }
}
