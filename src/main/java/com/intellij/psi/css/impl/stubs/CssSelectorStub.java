/*
 * Stores one selector of a selector list in the stub tree: its combinators, its text offset, and
 * whether it is an ampersand selector, all set once in the constructor.
 */
package com.intellij.psi.css.impl.stubs;

import com.intellij.psi.css.CssSelector;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class CssSelectorStub extends CssStub<CssSelector> {
    /**
     * Shared zero-length array that callers can return instead of allocating a new empty one.
     */
    public static final CssSelectorStub[] EMPTY_ARRAY = new CssSelectorStub[0];

    private final CssSelector.Combinator[] myCombinators;
    private final int myTextOffset;
    private final boolean myIsAmpersandSelector;

    public CssSelectorStub(CssSelector.Combinator @NotNull [] combinators,
                           boolean isAmpersandSelector,
                           int textOffset,
                           StubElement parent,
                           @NotNull IElementType type) {
        super(parent, type);
        myIsAmpersandSelector = isAmpersandSelector;
        // The combinator array is kept and returned as passed, without a copy, so any change to it
        // shows through getCombinators.
        myCombinators = combinators;
        myTextOffset = textOffset;
    }

    public CssSelector.Combinator @NotNull [] getCombinators() {
        return myCombinators;
    }

    public int getTextOffset() {
        return myTextOffset;
    }

    public boolean isAmpersandSelector() {
        return myIsAmpersandSelector;
    }

}
