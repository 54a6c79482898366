// Stand-in for the host platform: the XML language, base of HTML and XHTML.
package com.intellij.lang.xml;

import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;

public class XMLLanguage extends Language {
  public static final XMLLanguage INSTANCE = new XMLLanguage();

  private XMLLanguage() {
    super("XML");
  }

  protected XMLLanguage(@NotNull String id) {
    super(INSTANCE, id);
  }
}
