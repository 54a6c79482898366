/*
 * Resolves a CSS @value name to the value declaration or imported alias that defines it, and
 * offers every such name for completion. Both paths go through processValueRules, which finds the
 * enclosing ruleset list and visits its value rules from last to first. Resolution stops at the
 * first name match, so among separate rules defining the same name, the later one in the file
 * wins. resolve() goes through the project's resolve cache rather than calling the resolver
 * directly.
 */
package com.intellij.psi.css.resolve;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssNamedElement;
import com.intellij.psi.css.CssRulesetList;
import com.intellij.psi.css.CssValueDeclaration;
import com.intellij.psi.css.CssValueImportedAlias;
import com.intellij.psi.css.CssValueRule;
import com.intellij.psi.css.reference.CssReference;
import com.intellij.psi.impl.source.resolve.ResolveCache;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Processor;
import com.intellij.util.SmartList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssValueReference extends PsiReferenceBase<PsiElement> implements CssReference {
  private static final ResolveCache.AbstractResolver<CssValueReference, CssNamedElement> RESOLVER = (ref, incompleteCode) -> {
    final String text = ref.getValue();
    if (text.isEmpty()) return null;
    final Ref<CssNamedElement> result = Ref.create();
    processValueRules(ref.getElement(), el-> {
      if (text.equals(el.getName())) {
        result.set(el);
        // Returning false ends the whole walk, so same-named elements that would be visited
        // afterwards are never considered.
        return false;
      }
      return true;
    });
    return result.get();
  };

  public CssValueReference(@NotNull PsiElement element) {
    super(element);
  }

  @Override
  public boolean isReferenceTo(@NotNull final PsiElement element) {
    // The same-file check is added to the base check because processValueRules only searches the
    // ruleset list enclosing this element.
    return element.getContainingFile() == myElement.getContainingFile() && super.isReferenceTo(element);
  }

  @NotNull
  @Override
  public String getUnresolvedMessagePattern() {
    return CssBundle.message("message.pattern.value.0.not.found", getCanonicalText());
  }

  @Nullable
  @Override
  public PsiElement resolve() {
    return ResolveCache.getInstance(myElement.getProject()).resolveWithCaching(this, RESOLVER, false, false);
  }

  @Override
  public Object @NotNull [] getVariants() {
    final SmartList<LookupElement> result = new SmartList<>();
    // Unnamed elements are skipped. Every named element becomes a lookup item, including
    // duplicates, and the processor always returns true so all rules are visited.
    processValueRules(myElement, el-> {
      final String name = el.getName();
      if (name != null) {
        LookupElementBuilder lookup = LookupElementBuilder.create(el).withIcon(CssValueRule.ICON).withTypeText("@value");
        if (el instanceof CssValueDeclaration) {
          lookup = lookup.withTailText(" " + ((CssValueDeclaration)el).getValueValueText(), true);
        } else if (el instanceof CssValueImportedAlias) {
          final ItemPresentation presentation = el.getPresentation();
          if (presentation != null && presentation.getLocationString() != null) {
            // Example: an alias named "x" that presents as "x" from location L gets " from L"; one
            // that presents as "y" gets " y from L". No tail text is added if the presentation or
            // its location is null.
            final String text = name.equals(presentation.getPresentableText()) ?
                    " from " + presentation.getLocationString() :
                    (" " + presentation.getPresentableText() + " from " + presentation.getLocationString());
            lookup = lookup.withTailText(text, true);
          }
        }
        result.add(lookup);
      }
      return true;
    });
    return result.toArray();
  }

  private static void processValueRules(@NotNull PsiElement element, @NotNull Processor<? super CssNamedElement> processor) {
    final CssRulesetList rulesetList = PsiTreeUtil.getParentOfType(element, CssRulesetList.class);
    // An element outside any ruleset list gets no candidates, so resolve yields null and
    // completion is empty.
    if (rulesetList == null) return;
    // walk the value rules from the end of the file backwards
    for (PsiElement child = rulesetList.getLastChild(); child != null; child = child.getPrevSibling()) {
      if (child instanceof CssValueRule) {
        // A false from the processor stops the walk over all remaining rules, not just this one.
        if (!((CssValueRule)child).processValueDeclaringElements(processor)) return;
      }
    }
  }
}
