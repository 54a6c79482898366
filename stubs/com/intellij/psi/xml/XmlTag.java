// Stand-in for the host platform: an XML or HTML tag.
package com.intellij.psi.xml;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface XmlTag extends XmlTagChild {
  /** The name as written, with its namespace prefix. */
  @NotNull String getName();

  @NotNull String getLocalName();

  @NotNull String getNamespacePrefix();

  /** The namespace its prefix is bound to by an {@code xmlns} attribute on it or a tag around it; "" when unbound. */
  @NotNull String getNamespace();

  XmlAttribute @NotNull [] getAttributes();

  @Nullable XmlAttribute getAttribute(@NotNull String name);

  @Nullable String getAttributeValue(@NotNull String name);

  XmlTag @NotNull [] getSubTags();
}
