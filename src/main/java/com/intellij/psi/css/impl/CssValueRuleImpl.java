/*
 * Represents a value at-rule and reports the names it defines, whether declared directly in it or
 * imported through an alias list. processValueDeclaringElements is the one walk over the children.
 * getValueNames collects names through it, and getPresentation joins those names into its label. A
 * processor that returns false ends the walk early.
 */
package com.intellij.psi.css.impl;

import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssNamedElement;
import com.intellij.psi.css.CssValueDeclaration;
import com.intellij.psi.css.CssValueImportedAlias;
import com.intellij.psi.css.CssValueRule;
import com.intellij.psi.css.descriptor.CssContextType;
import com.intellij.util.Processor;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class CssValueRuleImpl extends CssAtRuleImpl implements CssValueRule {

  public CssValueRuleImpl() {
    super(CssContextType.ANY, CssElementTypes.CSS_VALUE_RULE);
  }

  @Override
  public @NotNull Collection<String> getValueNames() {
    // Unnamed elements are dropped by addIfNotNull. Duplicate names are kept, in the order they
    // appear.
    final Collection<String> result = new SmartList<>();
    processValueDeclaringElements(it -> {
      ContainerUtil.addIfNotNull(result, it.getName());
      return true;
    });

    return result;
  }

  @Override
  public boolean processValueDeclaringElements(@NotNull Processor<? super CssNamedElement> processor) {
    // Children are visited in document order. Declarations are passed straight to the processor,
    // while import children are searched for their alias list.
    for (PsiElement element : getChildren()) {
      if (element instanceof CssValueDeclaration) {
        if (!processor.process((CssValueDeclaration)element)) {
          return false;
        }
      }
      else if (element.getNode().getElementType() == CssElementTypes.CSS_VALUE_IMPORT){
        PsiElement importedAliases = element.getFirstChild();
        // Scans the import's direct children for the first alias list. An import without one adds
        // nothing.
        while (importedAliases != null &&
               importedAliases.getNode().getElementType() != CssElementTypes.CSS_VALUE_IMPORTED_ALIAS_LIST) {
          importedAliases = importedAliases.getNextSibling();
        }
        if (importedAliases != null && importedAliases.getNode().getElementType() == CssElementTypes.CSS_VALUE_IMPORTED_ALIAS_LIST) {
          for (PsiElement importedAlias : importedAliases.getChildren()) {
            // Only alias entries reach the processor, and other children of the list are ignored.
            // A false result stops the whole walk, including the rule's remaining children.
            if (importedAlias instanceof CssValueImportedAlias && !processor.process((CssValueImportedAlias)importedAlias)) {
              return false;
            }
          }
        }
      }
    }
    // Returning true means the processor saw every element without asking to stop.
    return true;
  }

  @Override
  public ItemPresentation getPresentation() {
    // Names are joined with ", ", so a rule defining x and y is labelled "x, y". A rule with no
    // names falls back to the inherited presentation.
    final String text = StringUtil.join(getValueNames(), ", ");
    if (text.isEmpty()) {
      return super.getPresentation();
    }
    return new ItemPresentation() {
      @Override
      public @NotNull String getPresentableText() {
        //noinspection ConstantConditions
        return text;
      }

      @Override
      public @NotNull Icon getIcon(boolean unused) {
        //noinspection ConstantConditions
        return ICON;
      }
    };
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // CSS visitors see this rule through visitAtRule.
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitAtRule(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
