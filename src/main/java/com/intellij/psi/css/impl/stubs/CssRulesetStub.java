/*
 * Gives a ruleset's stub access to its selectors and nested rulesets without loading the file's
 * AST. Selectors are found under the ruleset's selector-list child stub, either as PSI elements or
 * as selector stubs. Nested rulesets are gathered by walking the child stubs recursively.
 */
package com.intellij.psi.css.impl.stubs;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.CssRulesetWrappingElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CssRulesetStub extends CssStub<CssRuleset> {
    public CssRulesetStub(StubElement parent, @NotNull IElementType type) {
        super(parent, type);
    }

    public CssSelector @NotNull [] getSelectors() {
        //noinspection unchecked
        final StubElement<PsiElement> selectorList = findChildStubByElementType(CssElementTypes.CSS_SELECTOR_LIST);
        // A ruleset without a selector-list child yields the shared empty array rather than null.
        return selectorList != null ? selectorList.getChildrenByType(CssElementTypes.CSS_SELECTOR, CssSelector.EMPTY_ARRAY) : CssSelector.EMPTY_ARRAY;
    }

    public List<CssSelectorStub> getSelectorStubs() {
        //noinspection unchecked
        final StubElement<PsiElement> selectorList = findChildStubByElementType(CssElementTypes.CSS_SELECTOR_LIST);
        return selectorList != null ? ContainerUtil.filterIsInstance(selectorList.getChildrenStubs(), CssSelectorStub.class) : ContainerUtil.emptyList();
    }

    @NotNull
    public List<CssRuleset> getNestedRulesets() {
        List<CssRuleset> childrenResults = new ArrayList<>();
        for (StubElement<?> child : getChildrenStubs()) {
            if (child instanceof CssRulesetStub) {
                final CssRulesetStub rulesetStub = (CssRulesetStub)child;
                childrenResults.add(rulesetStub.getPsi());
                // Recursion places every ruleset nested below a child right after that child,
                // giving a depth-first pre-order list; for a ruleset holding A, which holds B, the
                // result is A then B.
                childrenResults.addAll(rulesetStub.getNestedRulesets());
            } else if (child.getPsi() instanceof CssRulesetWrappingElement wrappingElement) {
                ContainerUtil.addAll(childrenResults, wrappingElement.getRulesets());
            }
        }
        return childrenResults;
    }
}
