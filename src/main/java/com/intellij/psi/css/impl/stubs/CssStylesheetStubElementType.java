/*
 * Stylesheet element type, marked for removal, that builds the same CssStubStylesheet class from
 * either source. createElement wraps a parsed AST node, while createPsi wraps an existing stub
 * together with this element type.
 */
package com.intellij.psi.css.impl.stubs;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.impl.CssStubStylesheet;
import com.intellij.psi.css.impl.stubs.base.CssPrimitiveStubElementType;
import com.intellij.psi.css.impl.util.CssStylesheetElementTypeBase;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

@Deprecated(forRemoval = true)
public class CssStylesheetStubElementType extends CssPrimitiveStubElementType<CssStylesheet>
        implements CssStylesheetElementTypeBase {
    public CssStylesheetStubElementType(@NonNls @NotNull String debugName, @NotNull Language language) {
        super(debugName, language);
    }

    @Override
    public PsiElement createElement(final ASTNode node) {
        return new CssStubStylesheet(node);
    }

    @Override
    public CssStylesheet createPsi(@NotNull final CssStub stub) {
        // The parameter is the raw CssStub type, so any CSS stub handed in is accepted here.
        return new CssStubStylesheet(stub, this);
    }
}
