/*
 * Resolves a CSS reference by name to the custom-property at-rules stored in a stub index. The
 * lookup is limited to a scope computed for the referring element, and it can return several
 * targets.
 */
package com.intellij.psi.css.resolve

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementResolveResult
import com.intellij.psi.PsiPolyVariantReferenceBase
import com.intellij.psi.ResolveResult
import com.intellij.psi.css.CssCustomPropertyAtRule
import com.intellij.psi.css.impl.stubs.index.CssCustomPropertyAtRuleIndex
import com.intellij.psi.css.impl.util.CssUtil
import com.intellij.psi.stubs.StubIndex

class CssCustomPropertyAtRuleReference(
        element: PsiElement
) : PsiPolyVariantReferenceBase<PsiElement>(element) {
    override fun multiResolve(incompleteCode: Boolean): Array<ResolveResult> {

        val scope = CssUtil.getCompletionAndResolvingScopeForElement(element)

        // Every indexed at-rule whose key equals the canonical text becomes a result, so duplicate
        // declarations all resolve and an unknown name yields an empty array.
        return PsiElementResolveResult.createResults(
                StubIndex.getElements(
                        CssCustomPropertyAtRuleIndex.KEY, canonicalText, element.project, scope, CssCustomPropertyAtRule::class.java
                )
        )
    }
}
