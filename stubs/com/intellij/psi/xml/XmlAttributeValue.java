// Stand-in for the host platform: the value of an XML or HTML attribute.
package com.intellij.psi.xml;

import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;

public interface XmlAttributeValue extends XmlElement {
  /** The text between the quotes. */
  @NotNull String getValue();

  /** The range of the text between the quotes, in the file. */
  @NotNull TextRange getValueTextRange();
}
