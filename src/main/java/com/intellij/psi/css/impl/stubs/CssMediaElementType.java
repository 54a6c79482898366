/*
 * Converts @media rules between their PSI, their stubs and the serialized stub stream. The only
 * stored data is the set of media types. createStub copies the PSI's media types into an EnumSet,
 * and serialize writes them as a count followed by one enum ordinal per type. deserialize reads
 * the same layout back through readMediaTypes, so writeMediaTypes and readMediaTypes must always
 * change together.
 */
package com.intellij.psi.css.impl.stubs;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssMedia;
import com.intellij.psi.css.descriptor.CssMediaType;
import com.intellij.psi.css.impl.CssMediaImpl;
import com.intellij.psi.css.impl.stubs.base.CssStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * @media rules keep their media types in the stub.
 */
@SuppressWarnings({"removal", "rawtypes"})
public class CssMediaElementType extends CssStubElementType<CssMediaStub, CssMedia> {
  public CssMediaElementType() {
    super("CSS_MEDIA");
  }

  @Override
  public PsiElement createElement(ASTNode node) {
    return new CssMediaImpl(node);
  }

  @Override
  public CssMedia createPsi(@NotNull CssMediaStub stub) {
    return new CssMediaImpl(stub, this);
  }

  @Override
  public @NotNull CssMediaStub createStub(@NotNull CssMedia psi, StubElement<? extends PsiElement> parentStub) {
    // Copying into a fresh EnumSet gives the stub its own set, and that set iterates in enum
    // declaration order when it is written.
    final Set<CssMediaType> mediaTypes = EnumSet.noneOf(CssMediaType.class);
    mediaTypes.addAll(psi.getMediaTypes());
    return new CssMediaStub(mediaTypes, parentStub, this);
  }

  @Override
  public void serialize(@NotNull CssMediaStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    writeMediaTypes(stub.getMediaTypes(), dataStream);
  }

  @Override
  public @NotNull CssMediaStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    return new CssMediaStub(readMediaTypes(dataStream), parentStub, this);
  }

  static void writeMediaTypes(@NotNull Set<CssMediaType> mediaTypes, @NotNull StubOutputStream dataStream) throws IOException {
    // The layout is the count, then one ordinal per type in ascending ordinal order. For example,
    // a set of two types with ordinals 1 and 3 is written as 2, 1, 3.
    dataStream.writeInt(mediaTypes.size());
    for (CssMediaType mediaType : mediaTypes) {
      dataStream.writeInt(mediaType.ordinal());
    }
  }

  static @NotNull Set<CssMediaType> readMediaTypes(@NotNull StubInputStream dataStream) throws IOException {
    final Set<CssMediaType> mediaTypes = EnumSet.noneOf(CssMediaType.class);
    // Reads exactly as many ordinals as the leading count says, and a count of 0 yields an empty
    // set. Each ordinal indexes values(), so the enum's declaration order must be the same when
    // reading as when writing.
    for (int count = dataStream.readInt(); count > 0; count--) {
      mediaTypes.add(CssMediaType.values()[dataStream.readInt()]);
    }
    return mediaTypes;
  }
}
