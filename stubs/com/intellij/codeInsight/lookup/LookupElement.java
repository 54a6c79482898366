// Stand-in for the host platform: an item of the completion list.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LookupElement extends UserDataHolderBase {
  /** The text the item inserts. */
  public abstract @NotNull String getLookupString();

  /** What the item stands for: a PSI element, a descriptor, or the item itself. */
  public @NotNull Object getObject() {
    return this;
  }

  public @Nullable PsiElement getPsiElement() {
    // Only a PsiElement object counts here; the platform also unwraps a ResolveResult.
    return getObject() instanceof PsiElement element ? element : null;
  }

  /** Fills the presentation the list shows: item, tail and type text. */
  public void renderElement(@NotNull LookupElementPresentation presentation) {
    presentation.setItemText(getLookupString());
  }

  /** Runs after the lookup string is inserted in the document. */
  public void handleInsert(@NotNull InsertionContext context) {
  }
}
