// Stand-in for the host platform: the XML file type of the host (not registered with the stand-in's file type registry).
package com.intellij.ide.highlighter;

import com.intellij.openapi.fileTypes.FileType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public final class XmlFileType implements FileType {
  public static final XmlFileType INSTANCE = new XmlFileType();

  private XmlFileType() {
  }

  @Override
  public @NotNull String getName() {
    return "XML";
  }

  @Override
  public @NotNull String getDescription() {
    return "XML";
  }

  @Override
  public @NotNull String getDefaultExtension() {
    return "xml";
  }

  @Override
  public @Nullable Icon getIcon() {
    return null;
  }
}
