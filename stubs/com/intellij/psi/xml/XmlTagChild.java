// Stand-in for the host platform: an element directly inside an XML tag.
package com.intellij.psi.xml;

public interface XmlTagChild extends XmlElement {
  XmlTag getParentTag();

  XmlTagChild getNextSiblingInTag();

  XmlTagChild getPrevSiblingInTag();
}
