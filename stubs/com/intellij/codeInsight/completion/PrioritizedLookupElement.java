// Stand-in for the host platform: a completion item with a priority; higher priorities are listed first.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import org.jetbrains.annotations.NotNull;

public final class PrioritizedLookupElement extends LookupElement {
  private final LookupElement myDelegate;
  private final double myPriority;

  private PrioritizedLookupElement(@NotNull LookupElement delegate, double priority) {
    myDelegate = delegate;
    myPriority = priority;
  }

  public static @NotNull LookupElement withPriority(@NotNull LookupElement element, double priority) {
    return new PrioritizedLookupElement(element instanceof PrioritizedLookupElement prioritized ? prioritized.myDelegate : element, priority);
  }

  public double getPriority() {
    return myPriority;
  }

  @Override
  public @NotNull String getLookupString() {
    return myDelegate.getLookupString();
  }

  @Override
  public @NotNull Object getObject() {
    return myDelegate.getObject();
  }

  @Override
  public void renderElement(@NotNull LookupElementPresentation presentation) {
    myDelegate.renderElement(presentation);
  }

  @Override
  public void handleInsert(@NotNull InsertionContext context) {
    myDelegate.handleInsert(context);
  }
}
