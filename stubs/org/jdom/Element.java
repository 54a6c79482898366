// Stand-in for the host platform: an XML element over the JDK's DOM.
package org.jdom;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.List;

public final class Element {
  private final org.w3c.dom.Element myElement;

  public Element(@NotNull org.w3c.dom.Element element) {
    myElement = element;
  }

  public @NotNull String getName() {
    return myElement.getLocalName() != null ? myElement.getLocalName() : myElement.getTagName();
  }

  /**
   * A new list each call, so edits to it leave the element alone, unlike JDOM's live list.
   */
  public @NotNull List<Element> getChildren() {
    List<Element> result = new ArrayList<>();
    for (Node node = myElement.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof org.w3c.dom.Element element) result.add(new Element(element));
    }
    return result;
  }

  public @NotNull List<Element> getChildren(@NotNull String name, @NotNull Namespace namespace) {
    List<Element> result = new ArrayList<>();
    for (Element child : getChildren()) {
      if (child.getName().equals(name) && namespace.getURI().equals(child.getNamespaceURI())) result.add(child);
    }
    return result;
  }

  public @Nullable Element getChild(@NotNull String name, @NotNull Namespace namespace) {
    List<Element> children = getChildren(name, namespace);
    return children.isEmpty() ? null : children.get(0);
  }

  private @NotNull String getNamespaceURI() {
    return myElement.getNamespaceURI() != null ? myElement.getNamespaceURI() : "";
  }

  public @Nullable Attribute getAttribute(@NotNull String name) {
    return myElement.hasAttribute(name) ? new Attribute(name, myElement.getAttribute(name)) : null;
  }

  public @Nullable String getAttributeValue(@NotNull String name) {
    return myElement.hasAttribute(name) ? myElement.getAttribute(name) : null;
  }

  public String getAttributeValue(@NotNull String name, String defaultValue) {
    return myElement.hasAttribute(name) ? myElement.getAttribute(name) : defaultValue;
  }

  /**
   * Includes text of all descendants, where JDOM's getTextTrim reads only text directly under the
   * element.
   */
  public @NotNull String getTextTrim() {
    return myElement.getTextContent().trim().replaceAll("\\s+", " ");
  }

  @Override
  public String toString() {
    return "[Element: <" + getName() + "/>]";
  }
}
