package com.intellij.psi.css.reference;

import com.intellij.psi.PsiReference;

/**
 * Marks a reference from a markup attribute value (class or id) to CSS selectors; the attributes
 * that hold one are taken for class or id attributes.
 */
public interface TemplateCssClassOrIdReference extends PsiReference {
}
