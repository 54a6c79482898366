package com.intellij.psi.css;

import java.util.List;

/**
 * The imports at the head of a stylesheet.
 */
public interface CssImportList extends CssElement {
  /**
   * No NotNull annotation, so callers must allow a null list.
   */
  List<CssImport> getImports();
}
