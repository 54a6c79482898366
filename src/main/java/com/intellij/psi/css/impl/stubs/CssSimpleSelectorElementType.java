/*
 * A stub element type for simple selectors that keeps the namespace name and the element name.
 * createStub takes both from the PSI, serialize writes them as two names, and deserialize reads
 * them back in the same order. Only the element name goes through notNullize; the namespace name
 * is passed through as it is.
 */
package com.intellij.psi.css.impl.stubs;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.impl.CssSimpleSelectorImpl;
import com.intellij.psi.css.impl.stubs.base.CssStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.io.StringRef;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Simple selectors keep their namespace and element name in the stub.
 */
@SuppressWarnings({"removal", "rawtypes"})
public class CssSimpleSelectorElementType extends CssStubElementType<CssSimpleSelectorStub, CssSimpleSelector> {
  public CssSimpleSelectorElementType() {
    super("CSS_SIMPLE_SELECTOR");
  }

  @Override
  public PsiElement createElement(ASTNode node) {
    return new CssSimpleSelectorImpl(node);
  }

  @Override
  public CssSimpleSelector createPsi(@NotNull CssSimpleSelectorStub stub) {
    return new CssSimpleSelectorImpl(stub, this);
  }

  @Override
  public @NotNull CssSimpleSelectorStub createStub(@NotNull CssSimpleSelector psi, StubElement<? extends PsiElement> parentStub) {
    // A null element name is stored as an empty string, and the namespace name is kept unchanged.
    return new CssSimpleSelectorStub(psi.getNamespaceName(), StringUtil.notNullize(psi.getElementName()), parentStub, this);
  }

  @Override
  public void serialize(@NotNull CssSimpleSelectorStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    dataStream.writeName(stub.getNamespaceName());
    dataStream.writeName(stub.getElementName());
  }

  @Override
  public @NotNull CssSimpleSelectorStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    // The namespace name is read into a local first, so it is consumed before the element name, in
    // the same order serialize wrote them.
    final String namespaceName = StringRef.toString(dataStream.readName());
    return new CssSimpleSelectorStub(namespaceName, StringUtil.notNullize(StringRef.toString(dataStream.readName())), parentStub, this);
  }
}
