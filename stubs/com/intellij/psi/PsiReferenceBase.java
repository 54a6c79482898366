// Stand-in for the host platform: a reference over a range of its element's text, by default the element's value part.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PsiReferenceBase<T extends PsiElement> implements PsiReference {
  protected final T myElement;
  private TextRange myRangeInElement;
  protected boolean mySoft;

  public PsiReferenceBase(@NotNull T element, @Nullable TextRange rangeInElement, boolean soft) {
    myElement = element;
    myRangeInElement = rangeInElement;
    mySoft = soft;
  }

  public PsiReferenceBase(@NotNull T element) {
    this(element, null, false);
  }

  @Override
  public @NotNull T getElement() {
    return myElement;
  }

  @Override
  public @NotNull TextRange getRangeInElement() {
    if (myRangeInElement == null) myRangeInElement = ElementManipulators.getValueTextRange(myElement);
    return myRangeInElement;
  }

  /** The text of the reference's range. */
  public @NotNull String getValue() {
    return getRangeInElement().substring(myElement.getText());
  }

  @Override
  public @NotNull String getCanonicalText() {
    return getValue();
  }

  /** Writes the new name over the reference's range through the element's manipulator. */
  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    return ElementManipulators.handleContentChange(myElement, getRangeInElement(), newElementName);
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    throw new IncorrectOperationException("Rebind cannot be performed for " + getClass());
  }

  @Override
  public boolean isReferenceTo(@NotNull PsiElement element) {
    return myElement.getManager().areElementsEquivalent(resolve(), element);
  }

  @Override
  public boolean isSoft() {
    return mySoft;
  }

  /** A reference that resolves to an element known when it is made. */
  public static class Immediate<T extends PsiElement> extends PsiReferenceBase<T> {
    private final PsiElement myResolveTo;

    public Immediate(@NotNull T element, @Nullable TextRange range, boolean soft, @Nullable PsiElement resolveTo) {
      super(element, range, soft);
      myResolveTo = resolveTo;
    }

    @Override
    public @Nullable PsiElement resolve() {
      return myResolveTo;
    }
  }
}
