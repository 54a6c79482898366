/*
 * Declares an extension point through which implementations supply file references for a CSS
 * element, registered under the name held in EP.
 */
package com.intellij.psi.css.resolve

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference

interface CssFileReferenceProvider {
    fun getFileReferences(element: PsiElement): Array<PsiReference>?

    companion object {
        val EP = ExtensionPointName.create<CssFileReferenceProvider>("com.intellij.css.cssFileReferenceProvider")
    }
}
