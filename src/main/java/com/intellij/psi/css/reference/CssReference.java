package com.intellij.psi.css.reference;

import com.intellij.codeInsight.daemon.EmptyResolveMessageProvider;
import com.intellij.psi.PsiReference;

/**
 * A reference in CSS that says what to report when it does not resolve.
 */
public interface CssReference extends PsiReference, EmptyResolveMessageProvider {
}
