/*
 * PSI node for a stylesheet's list of import rules. getImports collects the direct children of the
 * import element type into an immutable list and caches it with this element as the dependency, so
 * repeated calls reuse the list. accept sends CSS visitors to their import-list callback and all
 * other visitors to visitElement.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssImportList;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.util.ArrayFactory;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class CssImportListImpl extends CssElementImpl implements CssImportList {

  /**
   * Zero children return the shared empty array, so nothing is allocated when there are no
   * imports.
   */
  private static final ArrayFactory<CssImport> ARRAY_FACTORY = count -> count == 0 ? CssImport.EMPTY_ARRAY : new CssImport[count];
  private static final TokenSet IMPORT_FILTER = TokenSet.create(CssElementTypes.CSS_IMPORT);
  CssImportListImpl() {
    super(CssElementTypes.CSS_IMPORT_LIST);
  }

  @Override
  public List<CssImport> getImports() {
    return CachedValuesManager.getCachedValue(this, () -> CachedValueProvider.Result.create(getAllImports(), this));
  }

  private List<CssImport> getAllImports() {
    // Only immediate children of the import type are gathered; imports nested deeper in the tree
    // are not included.
    final CssImport[] imports = getChildrenAsPsiElements(IMPORT_FILTER, ARRAY_FACTORY);
    return List.of(imports);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) ((CssElementVisitor)visitor).visitCssImportList(this);
    else visitor.visitElement(this);
  }

}
