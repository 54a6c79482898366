/*
 * Holds the persisted data of a CSS attribute selector in the stub tree. The named-stub base keeps
 * the name and text offset, and this class adds the comparison operator and the value text, so
 * both can be read without parsing the source. The two constructors differ only in whether the
 * name arrives as a StringRef or as a plain String.
 */
package com.intellij.psi.css.impl.stubs;

import com.intellij.psi.css.CssAttribute;
import com.intellij.psi.css.impl.stubs.base.CssNamedStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.io.StringRef;

import org.jetbrains.annotations.NotNull;

public class CssAttributeStub extends CssNamedStub<CssAttribute> {
    @NotNull
    private final String myValue;
    @NotNull
    private final CssAttribute.OperatorType myOperatorType;

    public CssAttributeStub(StubElement parent, @NotNull IElementType elementType, @NotNull StringRef name, @NotNull CssAttribute.OperatorType type, @NotNull String value, int textOffset) {
        super(parent, elementType, name, textOffset);
        myOperatorType = type;
        myValue = value;
    }

    public CssAttributeStub(StubElement parent, @NotNull IElementType elementType, @NotNull String name, @NotNull CssAttribute.OperatorType type, @NotNull String value, int textOffset) {
        super(parent, elementType, name, textOffset);

        myOperatorType = type;
        myValue = value;
    }

    @NotNull
    public String getValue() {
        return myValue;
    }

    @NotNull
    public CssAttribute.OperatorType getOperatorType() {
        return myOperatorType;
    }
}
