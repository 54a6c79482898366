/*
 * Converts @import rules between PSI and stubs. createStub collects a path from each CssUri or
 * CssString among the URI elements, notes whether the node's direct parent is the import list, and
 * gathers the media types of its medium list. serialize writes the path count, the paths, the flag
 * and the media types in that order, and deserialize reads them back in that same order, sharing
 * the media type encoding with CssMediaElementType.
 */
package com.intellij.psi.css.impl.stubs;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssMediumList;
import com.intellij.psi.css.CssString;
import com.intellij.psi.css.CssUri;
import com.intellij.psi.css.descriptor.CssMediaType;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.CssImportImpl;
import com.intellij.psi.css.impl.stubs.base.CssStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * @import rules keep their paths, whether they stand in the import list at the head of the
 * stylesheet, and their media types in the stub.
 */
@SuppressWarnings({"removal", "rawtypes"})
public class CssImportElementType extends CssStubElementType<CssImportStub, CssImport> {
  public CssImportElementType() {
    super("CSS_IMPORT");
  }

  @Override
  public PsiElement createElement(ASTNode node) {
    return new CssImportImpl(node);
  }

  @Override
  public CssImport createPsi(@NotNull CssImportStub stub) {
    return new CssImportImpl(stub, this);
  }

  @Override
  public @NotNull CssImportStub createStub(@NotNull CssImport psi, StubElement<? extends PsiElement> parentStub) {
    final List<String> paths = new ArrayList<>();
    for (PsiElement element : psi.getUriElements()) {
      // Both url(...) and quoted forms give a path; any other element, or one whose value is null,
      // adds nothing, so the array may be shorter than the element list.
      final String path = element instanceof CssUri uri ? uri.getValue() : element instanceof CssString string ? string.getValue() : null;
      if (path != null) paths.add(path);
    }
    final ASTNode parent = psi.getNode().getTreeParent();
    // Only a direct child of CSS_IMPORT_LIST counts; an @import with any other parent, or none,
    // stores false.
    final boolean fromImportList = parent != null && parent.getElementType() == CssElementTypes.CSS_IMPORT_LIST;
    final CssMediumList mediumList = PsiTreeUtil.getChildOfType(psi, CssMediumList.class);
    // Starts empty, so a rule with no medium list stores an empty set rather than null.
    final Set<CssMediaType> mediaTypes = EnumSet.noneOf(CssMediaType.class);
    if (mediumList != null) mediaTypes.addAll(mediumList.getTypes());
    return new CssImportStub(paths.toArray(new String[0]), fromImportList, mediaTypes, parentStub, this);
  }

  @Override
  public void serialize(@NotNull CssImportStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    // The count goes first so deserialize can size its array before reading the paths.
    dataStream.writeInt(stub.getPaths().length);
    for (String path : stub.getPaths()) {
      dataStream.writeUTF(path);
    }
    dataStream.writeBoolean(stub.isFromImportList());
    // Written with CssMediaElementType's shared encoding and read back by its readMediaTypes.
    CssMediaElementType.writeMediaTypes(stub.getMediaTypes(), dataStream);
  }

  @Override
  public @NotNull CssImportStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    final String[] paths = new String[dataStream.readInt()];
    for (int i = 0; i < paths.length; i++) {
      paths[i] = dataStream.readUTF();
    }
    // Read after the paths and before the media types, mirroring the order serialize writes.
    final boolean fromImportList = dataStream.readBoolean();
    return new CssImportStub(paths, fromImportList, CssMediaElementType.readMediaTypes(dataStream), parentStub, this);
  }
}
