// Stand-in for the host platform: the value of an XML or HTML attribute.
package com.intellij.psi.xml;

public interface XmlAttributeValue extends XmlElement {
}
