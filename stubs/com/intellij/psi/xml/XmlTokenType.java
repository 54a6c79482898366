// Stand-in for the host platform: the XML token types other languages are embedded in.
package com.intellij.psi.xml;

import com.intellij.lang.Language;
import com.intellij.psi.tree.IElementType;

public interface XmlTokenType {
  IElementType XML_ATTRIBUTE_VALUE_TOKEN = new IElementType("XML_ATTRIBUTE_VALUE_TOKEN", Language.ANY);
  IElementType XML_REAL_WHITE_SPACE = new IElementType("XML_REAL_WHITE_SPACE", Language.ANY);
}
