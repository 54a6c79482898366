// Stand-in for the host platform: an HTML tag, whose attribute names compare without case.
package com.intellij.psi.impl.source.html;

import com.intellij.psi.html.HtmlTag;
import com.intellij.psi.impl.source.xml.XmlTagImpl;
import com.intellij.psi.xml.XmlElementType;
import org.jetbrains.annotations.NotNull;

public class HtmlTagImpl extends XmlTagImpl implements HtmlTag {
  public HtmlTagImpl() {
    super(XmlElementType.HTML_TAG);
  }

  @Override
  protected boolean namesEqual(@NotNull String name1, @NotNull String name2) {
    return name1.equalsIgnoreCase(name2);
  }

  @Override
  public String toString() {
    return "HtmlTag:" + getName();
  }
}
