/*
 * Stores a pseudo-class or pseudo-element selector in the stub tree. The named-stub base keeps the
 * name and offset, and this class adds the length and range of the colon prefix and the raw text
 * of any argument expression. For pseudos whose name is in the parser's list of those accepting
 * selectors, getExpressionSelectorStubs reaches into the child selector-list stub to return the
 * selector stubs nested in the argument.
 */
package com.intellij.psi.css.impl.stubs;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.css.CssPseudoSelector;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.parsing.CssParser2;
import com.intellij.psi.css.impl.stubs.base.CssNamedStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.io.StringRef;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssPseudoSelectorStub<T extends CssPseudoSelector> extends CssNamedStub<T> {
    private final int myColonPrefixLength;
    private final TextRange myColonPrefixRange;
    private final String myExpressionText;

    public CssPseudoSelectorStub(
            final StubElement parent,
            @NotNull IElementType elementType,
            @NotNull StringRef name,
            final int textOffset,
            final int colonPrefixLength,
            @NotNull TextRange colonPrefixRange, @Nullable String expressionText) {
        super(parent, elementType, name, textOffset);
        myColonPrefixLength = colonPrefixLength;
        myColonPrefixRange = colonPrefixRange;
        myExpressionText = expressionText;
    }

    public CssPseudoSelectorStub(
            final StubElement parent,
            @NotNull IElementType elementType,
            @NotNull String name,
            final int textOffset,
            final int colonPrefixLength,
            @NotNull TextRange colonPrefixRange, @Nullable String expressionText) {
        // Wraps the plain name in a StringRef and delegates, so both constructors set the fields
        // the same way.
        this(parent, elementType, StringRef.fromString(name), textOffset, colonPrefixLength, colonPrefixRange, expressionText);
    }

    public int getColonPrefixLength() {
        return myColonPrefixLength;
    }

    public TextRange getColonPrefixRange() {
        return myColonPrefixRange;
    }

    public String getExpressionText() {
        return myExpressionText;
    }

    public List<CssSelectorStub> getExpressionSelectorStubs() {
        // Only names found in the parser's list are searched; for any other name the result is
        // empty even if a selector-list child stub exists.
        if (ArrayUtil.contains(getName(), CssParser2.PSEUDOS_ACCEPTING_SELECTOR)) {
            CssStub<?> selectorListStub = findChildStubByElementType(CssElementTypes.CSS_SELECTOR_LIST);
            if (selectorListStub != null) {
                // Children of the list that are not CssSelectorStub instances are dropped.
                return ContainerUtil.filterIsInstance(selectorListStub.getChildrenStubs(), CssSelectorStub.class);
            }
        }
        return Collections.emptyList();
    }
}
