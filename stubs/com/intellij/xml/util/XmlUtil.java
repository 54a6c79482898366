// Stand-in for the host platform: XML tree helpers.
package com.intellij.xml.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.xml.XmlElement;
import org.jetbrains.annotations.NotNull;

public final class XmlUtil {
  /** The namespaces of the JSF html tag library. */
  public static final String[] JSF_HTML_URIS = {"http://java.sun.com/jsf/html", "http://xmlns.jcp.org/jsf/html", "jakarta.faces.html"};

  private XmlUtil() {
  }

  /**
   * Passes the XML elements among the element's children (and, when deep, their descendants);
   * false when the processor stopped.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static boolean processXmlElements(@NotNull PsiElement element, @NotNull PsiElementProcessor processor, boolean deep) {
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof XmlElement && !processor.execute(child)) {
        return false;
      }
      if (deep && !processXmlElements(child, processor, true)) {
        return false;
      }
    }
    return true;
  }
}
