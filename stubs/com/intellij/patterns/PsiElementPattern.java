// Stand-in for the host platform: a pattern matching PSI elements of a class, with conditions on their parent.
package com.intellij.patterns;

import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.function.Predicate;

public abstract class PsiElementPattern<T extends PsiElement, Self extends PsiElementPattern<T, Self>> implements ElementPattern<T> {
  private final Predicate<Object> myCondition;

  protected PsiElementPattern(@NotNull Predicate<Object> condition) {
    myCondition = condition;
  }

  @Override
  public boolean accepts(@Nullable Object o, ProcessingContext context) {
    return myCondition.test(o);
  }

  public static final class Capture<T extends PsiElement> extends PsiElementPattern<T, Capture<T>> {
    Capture(@NotNull Class<T> aClass) {
      super(aClass::isInstance);
    }

    private Capture(@NotNull Predicate<Object> condition) {
      super(condition);
    }

    /** Also requires the element's parent to be of the class. */
    public @NotNull Capture<T> withParent(@NotNull Class<? extends PsiElement> parentClass) {
      return new Capture<>(o -> accepts(o, null) && parentClass.isInstance(((PsiElement)o).getParent()));
    }
  }
}
