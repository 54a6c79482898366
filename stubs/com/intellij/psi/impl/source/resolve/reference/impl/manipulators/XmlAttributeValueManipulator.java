// Stand-in for the host platform: the manipulator of XML and HTML attribute values, whose value is the text between the quotes.
package com.intellij.psi.impl.source.resolve.reference.impl.manipulators;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulator;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;

public class XmlAttributeValueManipulator implements ElementManipulator<XmlAttributeValue> {
  @Override
  public XmlAttributeValue handleContentChange(@NotNull XmlAttributeValue element, @NotNull TextRange range, String newContent) {
    // Always throws here, unlike the platform's manipulator, which rewrites the value text.
    throw new IncorrectOperationException("The stand-in does not edit attribute values");
  }

  @Override
  public @NotNull TextRange getRangeInElement(@NotNull XmlAttributeValue element) {
    return element.getValueTextRange().shiftLeft(element.getTextRange().getStartOffset());
  }
}
