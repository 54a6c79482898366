/*
 * A soft reference from a selector suffix to itself, resolved at once to its own element.
 * isReferenceTo also accepts any other suffix of the same type with an equal non-null name, so
 * matching class or id suffixes count as usages of one another. Renaming goes through the suffix's
 * setName.
 */
package com.intellij.psi.css.resolve;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.css.CssSelectorSuffix;
import com.intellij.psi.css.reference.CssReference;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public class CssSelectorSelfReference extends PsiReferenceBase.Immediate<CssSelectorSuffix> implements CssReference {
  public CssSelectorSelfReference(@NotNull CssSelectorSuffix element, @NotNull TextRange rangeInElement) {
    super(element, rangeInElement, true, element);
  }

  @NotNull
  @Override
  public String getUnresolvedMessagePattern() {
    // With an empty pattern, an unresolved reference gives no message text.
    return "";
  }

  @Override
  public boolean isSoft() {
    return true;
  }

  @Override
  public boolean isReferenceTo(@NotNull PsiElement element) {
    if (element.isEquivalentTo(myElement)) {
      return true;
    }
    if (element instanceof CssSelectorSuffix) {
      // A suffix of a different type never matches, even when its name is the same.
      if (((CssSelectorSuffix)element).getType() != myElement.getType()) return false;
      String name = myElement.getName();
      // A suffix with a null name matches nothing except an equivalent element, which the earlier
      // check handles.
      return name != null && name.equals(((CssSelectorSuffix)element).getName());
    }
    return false;
  }

  @Override
  public PsiElement handleElementRename(@NotNull final String newElementName) throws IncorrectOperationException {
    return myElement.setName(newElementName);
  }
}
