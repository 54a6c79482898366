/*
 * Models a CSS import rule as a stub-backed element. It exposes the rule's url and quoted-string
 * children and sends visitors to the CSS-specific import callback.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssString;
import com.intellij.psi.css.CssUri;
import com.intellij.psi.css.impl.stubs.CssImportStub;
import com.intellij.psi.css.impl.stubs.base.CssStubElement;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * "@import url media;".
 */
public class CssImportImpl extends CssStubElement<CssImportStub> implements CssImport {
  public CssImportImpl(@NotNull CssImportStub stub, @NotNull IElementType nodeType) {
    super(stub, nodeType);
  }

  public CssImportImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public PsiElement @NotNull [] getUriElements() {
    // Only direct children that are a url or a string are collected, in source order. Everything
    // else is skipped, and if neither kind is present the result is an empty array.
    final List<PsiElement> result = new ArrayList<>();
    for (PsiElement child : getChildren()) {
      if (child instanceof CssUri || child instanceof CssString) {
        result.add(child);
      }
    }
    return result.toArray(PsiElement.EMPTY_ARRAY);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // A CSS-aware visitor gets the specific visitCssImport callback; any other visitor falls back
    // to the generic visitElement.
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitCssImport(this);
    }
    else {
      visitor.visitElement(this);
    }
  }
}
