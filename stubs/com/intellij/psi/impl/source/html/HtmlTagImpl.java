// Stand-in for the host platform: an HTML tag, whose names are without case.
package com.intellij.psi.impl.source.html;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.html.HtmlTag;
import com.intellij.psi.impl.source.xml.XmlTagImpl;
import com.intellij.psi.xml.XmlElementType;
import org.jetbrains.annotations.NotNull;

public class HtmlTagImpl extends XmlTagImpl implements HtmlTag {
  public HtmlTagImpl() {
    super(XmlElementType.HTML_TAG);
  }

  /** HTML names are without case; a tag's name is its lower-case form, as the HTML document model gives it. */
  @Override
  public @NotNull String getName() {
    return StringUtil.toLowerCase(super.getName());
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
