// Stand-in for the host platform: an attribute of an XML or HTML tag.
package com.intellij.psi.xml;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface XmlAttribute extends XmlElement {
  XmlAttribute[] EMPTY_ARRAY = new XmlAttribute[0];

  @NotNull String getName();

  /** The tag of the attribute. */
  @Override
  XmlTag getParent();

  /** The value without its quotes; null when the attribute has none. */
  @Nullable String getValue();

  @Nullable XmlAttributeValue getValueElement();
}
