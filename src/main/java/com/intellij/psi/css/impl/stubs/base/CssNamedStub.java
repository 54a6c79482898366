/*
 * Stub node that stores a CSS element's name and text offset, and always hands the name back as a
 * non-null string.
 */
package com.intellij.psi.css.impl.stubs.base;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.css.CssNamedElement;
import com.intellij.psi.stubs.NamedStubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.io.StringRef;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssNamedStub<T extends CssNamedElement> extends NamedStubBase<T> {
  private final int myTextOffset;

  public CssNamedStub(StubElement parent, @NotNull IElementType elementType, @Nullable StringRef name, int textOffset) {
    // A null name becomes an empty StringRef, so the base stub always holds a name reference.
    super(parent, elementType, name != null ? name : StringRef.fromString(""));
    myTextOffset = textOffset;
  }

  public CssNamedStub(StubElement parent, @NotNull IElementType elementType, @NotNull String name, int textOffset) {
    // Wraps the plain string in a StringRef and delegates to the constructor above.
    this(parent, elementType, StringRef.fromString(name), textOffset);
  }

  @Override
  @NotNull
  public String getName() {
    // notNullize turns a null name from the base into an empty string, keeping the @NotNull
    // promise.
    return StringUtil.notNullize(super.getName());
  }

  public int getTextOffset() {
    return myTextOffset;
  }
}
