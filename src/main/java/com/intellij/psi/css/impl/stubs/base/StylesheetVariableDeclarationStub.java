/*
 * Named CSS stub that also records whether a stylesheet variable declaration is global. The flag
 * is fixed at construction and read through isGlobal, while the name and offset handling come
 * unchanged from CssNamedStub.
 */
package com.intellij.psi.css.impl.stubs.base;

import com.intellij.psi.css.CssNamedElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.io.StringRef;

import org.jetbrains.annotations.NotNull;

public class StylesheetVariableDeclarationStub<T extends CssNamedElement> extends CssNamedStub<T> {
  private final boolean myGlobal;

  public StylesheetVariableDeclarationStub(StubElement parent, @NotNull IElementType elementType, @NotNull StringRef name, int textOffset,
                                           boolean global) {
    super(parent, elementType, name, textOffset);
    myGlobal = global;
  }

  public StylesheetVariableDeclarationStub(StubElement parent, @NotNull IElementType elementType, @NotNull String name, int textOffset,
                                           boolean global) {
    // Goes through the parent's String constructor, which wraps the name in a StringRef before
    // storing it.
    super(parent, elementType, name, textOffset);
    myGlobal = global;
  }

  public boolean isGlobal() {
    return myGlobal;
  }
}
