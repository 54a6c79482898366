// Stand-in for the host platform: a visitor of XML and HTML PSI elements.
package com.intellij.psi;

import com.intellij.psi.xml.XmlAttribute;
import org.jetbrains.annotations.NotNull;

public abstract class XmlElementVisitor extends PsiElementVisitor {
  public void visitXmlAttribute(@NotNull XmlAttribute attribute) {
    visitElement(attribute);
  }
}
