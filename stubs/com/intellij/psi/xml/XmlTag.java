// Stand-in for the host platform: an XML or HTML tag.
package com.intellij.psi.xml;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface XmlTag extends XmlTagChild {
  @NotNull String getLocalName();

  @NotNull String getNamespacePrefix();

  @Nullable String getAttributeValue(@NotNull String name);
}
