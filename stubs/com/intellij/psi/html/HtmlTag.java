// Stand-in for the host platform: a tag of an HTML document, whose names compare without case.
package com.intellij.psi.html;

import com.intellij.psi.xml.XmlTag;

public interface HtmlTag extends XmlTag {
}
