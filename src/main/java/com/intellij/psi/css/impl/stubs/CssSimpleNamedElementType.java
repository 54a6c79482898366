package com.intellij.psi.css.impl.stubs;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssNamedElement;
import com.intellij.psi.css.impl.stubs.base.CssNamedStub;
import com.intellij.psi.css.impl.stubs.base.CssSimpleNamedStubElementType;
import com.intellij.psi.tree.IElementType;

import java.util.function.BiFunction;
import java.util.function.Function;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * A stub element type whose stubs keep the element's name and offset; the PSI comes from the given
 * constructors.
 */
@SuppressWarnings("removal")
public class CssSimpleNamedElementType<PsiT extends CssNamedElement> extends CssSimpleNamedStubElementType<PsiT> {
  private final Function<ASTNode, ? extends PsiT> myAstPsi;
  private final BiFunction<CssNamedStub<PsiT>, IElementType, ? extends PsiT> myStubPsi;

  public CssSimpleNamedElementType(@NotNull @NonNls String debugName,
                                   @NotNull Function<ASTNode, ? extends PsiT> astPsi,
                                   @NotNull BiFunction<CssNamedStub<PsiT>, IElementType, ? extends PsiT> stubPsi) {
    super(debugName);
    myAstPsi = astPsi;
    myStubPsi = stubPsi;
  }

  @Override
  public PsiElement createElement(ASTNode node) {
    return myAstPsi.apply(node);
  }

  @Override
  public PsiT createPsi(@NotNull CssNamedStub<PsiT> stub) {
    return myStubPsi.apply(stub, this);
  }
}
