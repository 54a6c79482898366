/*
 * Defines the file type of plain CSS, tied to the CSS language and shown with a fixed name,
 * description, extension and icon. The private constructor leaves INSTANCE as the one object.
 */
package com.intellij.psi.css;

import com.intellij.icons.AllIcons;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;
import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;

public final class CssFileType extends LanguageFileType {
  public static final CssFileType INSTANCE = new CssFileType();

  private CssFileType() {
    super(CSSLanguage.INSTANCE);
  }

  @Override
  public @NotNull String getName() {
    return "CSS";
  }

  @Override
  public @NotNull String getDescription() {
    return "Cascading style sheet";
  }

  @Override
  public @NotNull String getDefaultExtension() {
    return "css";
  }

  @Override
  public Icon getIcon() {
    return AllIcons.FileTypes.Css;
  }
}
