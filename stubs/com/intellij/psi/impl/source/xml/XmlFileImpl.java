// Stand-in for the host platform: the PSI file of an XML, HTML or XHTML document.
package com.intellij.psi.impl.source.xml;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.xml.XmlFile;
import org.jetbrains.annotations.NotNull;

public class XmlFileImpl extends PsiFileImpl implements XmlFile {
  private final IFileElementType myType;

  public XmlFileImpl(@NotNull FileViewProvider viewProvider, @NotNull IFileElementType type) {
    super(viewProvider);
    myType = type;
  }

  @Override
  protected @NotNull IFileElementType getFileElementType() {
    return myType;
  }

  @Override
  public @NotNull FileType getFileType() {
    return getViewProvider().getVirtualFile().getFileType();
  }

  @Override
  public String toString() {
    return "XmlFile:" + getName();
  }
}
