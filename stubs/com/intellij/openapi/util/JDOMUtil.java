// Stand-in for the host platform: loads XML into org.jdom elements, parsed by the JDK.
package com.intellij.openapi.util;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jetbrains.annotations.NotNull;
import org.xml.sax.SAXException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class JDOMUtil {
  private JDOMUtil() {
  }

  /** The root element of the document at the URL. */
  public static @NotNull Element load(@NotNull URL url) throws JDOMException, IOException {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    try (InputStream stream = url.openStream()) {
      return new Element(factory.newDocumentBuilder().parse(stream).getDocumentElement());
    }
    catch (SAXException | ParserConfigurationException e) {
      throw new JDOMException(url.toString(), e);
    }
  }
}
