// Stand-in for the host platform: the XHTML language.
package com.intellij.lang.xhtml;

import com.intellij.lang.xml.XMLLanguage;

public final class XHTMLLanguage extends XMLLanguage {
  public static final XHTMLLanguage INSTANCE = new XHTMLLanguage();

  private XHTMLLanguage() {
    super("XHTML");
  }
}
