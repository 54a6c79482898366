// Stand-in for the host platform: a piece of template-language text inside another language's tree.
package com.intellij.psi.templateLanguages;

import com.intellij.psi.PsiElement;

public interface OuterLanguageElement extends PsiElement {
}
