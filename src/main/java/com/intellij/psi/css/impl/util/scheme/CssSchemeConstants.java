package com.intellij.psi.css.impl.util.scheme;

import org.jdom.Namespace;

public final class CssSchemeConstants {
  /** The namespace of the schema files' elements. */
  public static final Namespace NAMESPACE = Namespace.getNamespace("urn:css-scheme");

  private CssSchemeConstants() {
  }
}
