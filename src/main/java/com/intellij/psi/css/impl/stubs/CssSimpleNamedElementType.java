package com.intellij.psi.css.impl.stubs;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssNamedElement;
import com.intellij.psi.css.impl.stubs.base.CssNamedStub;
import com.intellij.psi.css.impl.stubs.base.CssSimpleNamedStubElementType;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.tree.IElementType;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * A stub element type whose stubs keep the element's name and offset; the PSI comes from the given
 * constructors and the index keys from the given indexer.
 */
@SuppressWarnings("removal")
public class CssSimpleNamedElementType<PsiT extends CssNamedElement> extends CssSimpleNamedStubElementType<PsiT> {
  /**
   * Builds PSI from a parsed node.
   */
  private final Function<ASTNode, ? extends PsiT> myAstPsi;
  /**
   * Builds PSI from a stub of this type.
   */
  private final BiFunction<CssNamedStub<PsiT>, IElementType, ? extends PsiT> myStubPsi;
  /**
   * Receives the stub's name and the sink; the keys it emits are the only ones this type
   * contributes.
   */
  private final BiConsumer<String, IndexSink> myIndexer;

  /**
   * The indexer puts the keys of a stub's name into the sink.
   */
  public CssSimpleNamedElementType(@NotNull @NonNls String debugName,
                                   @NotNull Function<ASTNode, ? extends PsiT> astPsi,
                                   @NotNull BiFunction<CssNamedStub<PsiT>, IElementType, ? extends PsiT> stubPsi,
                                   @NotNull BiConsumer<String, IndexSink> indexer) {
    super(debugName);
    myAstPsi = astPsi;
    myStubPsi = stubPsi;
    myIndexer = indexer;
  }

  @Override
  public PsiElement createElement(ASTNode node) {
    return myAstPsi.apply(node);
  }

  @Override
  public PsiT createPsi(@NotNull CssNamedStub<PsiT> stub) {
    return myStubPsi.apply(stub, this);
  }

  @Override
  public void indexStub(@NotNull CssNamedStub<PsiT> stub, @NotNull IndexSink sink) {
    // The name is the only input to indexing; other stub data is not passed on.
    myIndexer.accept(stub.getName(), sink);
  }
}
