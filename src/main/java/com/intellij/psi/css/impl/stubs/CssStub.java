/*
 * Common base of the CSS stubs: it only binds StubBase's PSI type to a CSS element and forwards
 * the parent and element type.
 */
package com.intellij.psi.css.impl.stubs;

import com.intellij.psi.css.CssElement;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class CssStub<T extends CssElement> extends StubBase<T> {
    public CssStub(StubElement parent, @NotNull IElementType elementType) {
        super(parent, elementType);
    }
}
