// Stand-in for the host platform: the nodes of XML and HTML trees, each its own PSI element.
package com.intellij.lang.xml;

import com.intellij.lang.ASTFactory;
import com.intellij.psi.impl.source.html.HtmlTagImpl;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.xml.XmlAttributeImpl;
import com.intellij.psi.impl.source.xml.XmlAttributeValueImpl;
import com.intellij.psi.impl.source.xml.XmlTagImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class XmlASTFactory extends ASTFactory {
  @Override
  public @Nullable CompositeElement createComposite(@NotNull IElementType type) {
    if (type == XmlElementType.HTML_TAG) return new HtmlTagImpl();
    if (type == XmlElementType.XML_TAG) return new XmlTagImpl();
    if (type == XmlElementType.XML_ATTRIBUTE) return new XmlAttributeImpl();
    if (type == XmlElementType.XML_ATTRIBUTE_VALUE) return new XmlAttributeValueImpl();
    // Every other type gives null here; the platform's factory also builds documents, text and
    // more.
    return null;
  }
}
