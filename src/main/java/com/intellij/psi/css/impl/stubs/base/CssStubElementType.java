/*
 * Base element type for CSS stubs. It binds a debug name to a language (CSS unless one is given),
 * requires subclasses to create PSI from AST nodes, builds an external id from the language id and
 * debug name, and indexes nothing by default.
 */
package com.intellij.psi.css.impl.stubs.base;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

@Deprecated(forRemoval = true)
public abstract class CssStubElementType<StubT extends StubElement<PsiT>, PsiT extends CssElement> extends
                                                                                                   IStubElementType<StubT, PsiT> implements
                                                                                                                                ICssStubElementType {
  public CssStubElementType(@NotNull @NonNls String debugName) {
    this(debugName, CSSLanguage.INSTANCE);
  }

  public CssStubElementType(@NotNull @NonNls String debugName, @NotNull Language language) {
    super(debugName, language);
  }

  public abstract PsiElement createElement(ASTNode node);

  @Override
  public String toString() {
    // Wraps the base type's text, so PSI toString shows the name inside "PsiElement(...)".
    return "PsiElement(" + super.toString() + ")";
  }

  @NotNull
  public String getExternalId() {
    // Example: a language id "A" and debug name "B" give "A.B", so two types with the same debug
    // name but different languages get different ids.
    return getLanguage().getID() + "." + getDebugName();
  }

  @Override
  public void indexStub(@NotNull StubT stub, @NotNull IndexSink sink) {
  }
}
