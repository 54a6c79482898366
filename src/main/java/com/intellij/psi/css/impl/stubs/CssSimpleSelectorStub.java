/*
 * Stores a simple selector's element name and optional namespace name in the stub tree; only the
 * element name is required to be non-null.
 */
package com.intellij.psi.css.impl.stubs;

import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssSimpleSelectorStub extends CssStub<CssSimpleSelector> {
    private final String myNamespaceName;
    private final String myElementName;

    public CssSimpleSelectorStub(@Nullable String namespaceName, @NotNull String elementName, StubElement parent, @NotNull IElementType type) {
        super(parent, type);
        myElementName = elementName;
        // A null namespace is kept as is and passed straight through getNamespaceName to callers.
        myNamespaceName = namespaceName;
    }

    @Nullable
    public String getNamespaceName() {
        return myNamespaceName;
    }

    @NotNull
    public String getElementName() {
        return myElementName;
    }
}
