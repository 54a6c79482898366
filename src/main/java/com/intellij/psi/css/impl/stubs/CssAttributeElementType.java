/*
 * Connects the attribute-selector PSI class to its stub form: createStub copies the fields from a
 * parsed attribute, serialize writes them, and deserialize must read them back in the same order,
 * name and offset first, then the operator ordinal, then the value. indexStub records each
 * attribute in CssAttributeIndex under a key that joins its selector's tag name and its own name.
 */
package com.intellij.psi.css.impl.stubs;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssAttribute;
import com.intellij.psi.css.impl.CssAttributeImpl;
import com.intellij.psi.css.impl.stubs.base.CssNamedStubElementType;
import com.intellij.psi.css.impl.stubs.index.CssAttributeIndex;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.io.StringRef;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Attribute selectors keep their name, offset, operator and value in the stub.
 */
@SuppressWarnings({"removal", "rawtypes"})
public class CssAttributeElementType extends CssNamedStubElementType<CssAttributeStub, CssAttribute> {
  public CssAttributeElementType() {
    super("CSS_ATTRIBUTE");
  }

  @Override
  public PsiElement createElement(ASTNode node) {
    return new CssAttributeImpl(node);
  }

  @Override
  public CssAttribute createPsi(@NotNull CssAttributeStub stub) {
    return new CssAttributeImpl(stub, this);
  }

  @Override
  public @NotNull CssAttributeStub createStub(@NotNull CssAttribute psi, StubElement<? extends PsiElement> parentStub) {
    // A null name or value becomes an empty string, so stubs built here hold no null text.
    return new CssAttributeStub(parentStub, this, StringUtil.notNullize(psi.getAttributeName()), psi.getOperatorType(),
                                StringUtil.notNullize(psi.getAttributeValue()), psi.getTextOffset());
  }

  /**
   * Keyed "tag.attribute", with "*" for a selector that names no tag: "div[data-x]" gives "div.data-x".
   */
  @Override
  public void indexStub(@NotNull CssAttributeStub stub, @NotNull IndexSink sink) {
    // A parent stub that is not a simple selector, or an empty element name, keys the attribute
    // with "*": "[href]" gives "*.href".
    final String tag = stub.getParentStub() instanceof CssSimpleSelectorStub selector ? selector.getElementName() : "";
    sink.occurrence(CssAttributeIndex.KEY, (tag.isEmpty() ? "*" : tag) + "." + stub.getName());
  }

  @Override
  public void serialize(@NotNull CssAttributeStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    serializeNameAndTextOffset(stub, dataStream);
    // The operator is stored as its enum ordinal, so reordering the OperatorType constants changes
    // the meaning of stored stubs.
    dataStream.writeInt(stub.getOperatorType().ordinal());
    dataStream.writeName(stub.getValue());
  }

  @Override
  public @NotNull CssAttributeStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    final Pair<StringRef, Integer> nameAndOffset = deserializeNameAndTextOffset(dataStream);
    // Mirrors serialize by indexing values() with the stored ordinal; an ordinal past the last
    // constant throws ArrayIndexOutOfBoundsException.
    final CssAttribute.OperatorType operatorType = CssAttribute.OperatorType.values()[dataStream.readInt()];
    // A null read becomes the empty string, matching what createStub stores for a missing value.
    final String value = StringUtil.notNullize(StringRef.toString(dataStream.readName()));
    return new CssAttributeStub(parentStub, this, StringUtil.notNullize(StringRef.toString(nameAndOffset.first)), operatorType, value,
                                nameAndOffset.second);
  }
}
