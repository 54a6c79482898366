// Stand-in for the host platform: an immutable completion item with its presentation: icon, tail and type text.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import java.util.Objects;

public final class LookupElementBuilder extends LookupElement implements Cloneable {
  private final String myLookupString;
  private final Object myObject;
  private String myPresentableText;
  private Icon myIcon;
  private String myTailText;
  private String myTypeText;
  private boolean myBold;
  private InsertHandler<LookupElement> myInsertHandler;

  private LookupElementBuilder(@NotNull String lookupString, @NotNull Object object) {
    myLookupString = lookupString;
    myObject = object;
  }

  public static @NotNull LookupElementBuilder create(@NotNull String lookupString) {
    return new LookupElementBuilder(lookupString, lookupString);
  }

  public static @NotNull LookupElementBuilder create(@NotNull Object object, @NotNull String lookupString) {
    return new LookupElementBuilder(lookupString, object);
  }

  /** An item for the named element, inserting its name. */
  public static @NotNull LookupElementBuilder create(@NotNull PsiNamedElement element) {
    return new LookupElementBuilder(Objects.requireNonNull(element.getName()), element);
  }

  /** An item for the element; the host keeps the element through a smart pointer, here the element itself. */
  public static @NotNull LookupElementBuilder createWithSmartPointer(@NotNull String lookupString, @NotNull PsiElement element) {
    return new LookupElementBuilder(lookupString, element);
  }

  private @NotNull LookupElementBuilder copy() {
    try {
      return (LookupElementBuilder)clone();
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  public @NotNull LookupElementBuilder withPresentableText(@NotNull String presentableText) {
    final LookupElementBuilder copy = copy();
    copy.myPresentableText = presentableText;
    return copy;
  }

  public @NotNull LookupElementBuilder withIcon(@Nullable Icon icon) {
    final LookupElementBuilder copy = copy();
    copy.myIcon = icon;
    return copy;
  }

  /**
   * The grayed flag is ignored in this stub, so the tail text is kept but never shown grayed,
   * while the platform's builder stores the flag and renders the tail text in gray.
   */
  public @NotNull LookupElementBuilder withTailText(@Nullable String tailText, boolean grayed) {
    final LookupElementBuilder copy = copy();
    copy.myTailText = tailText;
    return copy;
  }

  public @NotNull LookupElementBuilder withTypeText(@Nullable String typeText) {
    return withTypeText(typeText, false);
  }

  /**
   * Here too grayed is dropped, while the platform's builder keeps it and renders the type text
   * grayed when it is set.
   */
  public @NotNull LookupElementBuilder withTypeText(@Nullable String typeText, boolean grayed) {
    final LookupElementBuilder copy = copy();
    copy.myTypeText = typeText;
    return copy;
  }

  public @NotNull LookupElementBuilder bold() {
    final LookupElementBuilder copy = copy();
    copy.myBold = true;
    return copy;
  }

  public @NotNull LookupElementBuilder withInsertHandler(@Nullable InsertHandler<LookupElement> insertHandler) {
    final LookupElementBuilder copy = copy();
    copy.myInsertHandler = insertHandler;
    return copy;
  }

  @Override
  public @NotNull String getLookupString() {
    return myLookupString;
  }

  @Override
  public @NotNull Object getObject() {
    return myObject;
  }

  @Override
  public void renderElement(@NotNull LookupElementPresentation presentation) {
    presentation.setItemText(myPresentableText != null ? myPresentableText : myLookupString);
    presentation.setItemTextBold(myBold);
    presentation.setIcon(myIcon);
    presentation.setTailText(myTailText);
    presentation.setTypeText(myTypeText);
  }

  @Override
  public void handleInsert(@NotNull InsertionContext context) {
    if (myInsertHandler != null) myInsertHandler.handleInsert(context, this);
  }
}
