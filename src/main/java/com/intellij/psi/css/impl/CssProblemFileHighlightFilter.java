/*
 * A file condition that accepts a virtual file only when the file type registry reports it as a
 * CSS file, so files of other types are rejected.
 */
package com.intellij.psi.css.impl;

import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.css.CssFileType;

final class CssProblemFileHighlightFilter implements Condition<VirtualFile> {
  @Override
  public boolean value(final VirtualFile virtualFile) {
    return FileTypeRegistry.getInstance().isFileOfType(virtualFile, CssFileType.INSTANCE);
  }
}
