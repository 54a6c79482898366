/*
 * Base for CSS PSI elements backed either by a stub or by an AST node. It narrows the use scope of
 * elements inside injected stylesheet fragments, takes its language from CssElement, and prints
 * itself as its element type.
 */
package com.intellij.psi.css.impl.stubs.base;

import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.css.CssElement;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.psi.css.impl.util.CssUtilCore;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;

public abstract class CssStubElement<S extends StubElement> extends StubBasedPsiElementBase<S> implements StubBasedPsiElement, CssElement {

  public CssStubElement(@NotNull S stub, @NotNull IElementType nodeType) {
    super(stub, nodeType);
  }

  public CssStubElement(@NotNull ASTNode node) {
    super(node);
  }

  @NotNull
  @Override
  public SearchScope getUseScope() {
    // tryCast yields null when the containing file is not a StylesheetFile, so such elements fall
    // through to the default scope.
    StylesheetFile file = ObjectUtils.tryCast(getContainingFile(), StylesheetFile.class);
    // Only injected fragments get the CssUtilCore scope; ordinary stylesheet files keep the scope
    // from StubBasedPsiElementBase.
    if (file != null && InjectedLanguageManager.getInstance(getProject()).isInjectedFragment(file)) {
      return CssUtilCore.getUseScope(file);
    }
    return super.getUseScope();
  }

  public IElementType getIElementType() {
    return getElementTypeImpl();
  }

  @NotNull
  @Override
  public Language getLanguage() {
    return CssElement.getLanguageOf(this);
  }

  @Override
  public final String toString() {
    return getIElementType().toString();
  }
}
