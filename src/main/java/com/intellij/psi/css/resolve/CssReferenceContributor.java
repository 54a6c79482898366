package com.intellij.psi.css.resolve;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.css.CssClass;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.CssIdSelector;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssRulesetList;
import com.intellij.psi.css.CssSelectorSuffix;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.CssString;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssUri;
import com.intellij.psi.css.CssValueRule;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.CssTokenImpl;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

import static com.intellij.patterns.PlatformPatterns.psiElement;

/**
 * Gives CSS elements their references: the path of an import or url() (one reference a path segment), class and id
 * selectors (to themselves), the element name of a simple selector, and the names a value uses: a custom property
 * in var(), to its "@property" rules, and a CSS-modules "@value" name where the stylesheet declares any.
 */
public final class CssReferenceContributor extends PsiReferenceContributor {
  @Override
  public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
    registrar.registerReferenceProvider(psiElement(CssString.class), new PathProvider());
    // The token of an unquoted url(...) sits directly under the CssUri.
    registrar.registerReferenceProvider(psiElement(CssTokenImpl.class).withParent(CssUri.class), new PathProvider());
    registrar.registerReferenceProvider(psiElement(CssClass.class), new SelectorSuffixProvider());
    registrar.registerReferenceProvider(psiElement(CssIdSelector.class), new SelectorSuffixProvider());
    registrar.registerReferenceProvider(psiElement(CssTokenImpl.class).withParent(CssSimpleSelector.class), new PsiReferenceProvider() {
      @Override
      public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        // Only the name token of a simple selector refers; its other tokens get none.
        return element == ((CssSimpleSelector)element.getParent()).getNameIdentifier()
               ? new PsiReference[]{new CssSimpleSelectorReference(element)} : PsiReference.EMPTY_ARRAY;
      }
    });
    registrar.registerReferenceProvider(psiElement(CssTokenImpl.class).withParent(CssTerm.class), new PsiReferenceProvider() {
      @Override
      public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        // Only identifiers can refer; numbers, hashes and other tokens get nothing.
        if (element.getNode().getElementType() != CssElementTypes.CSS_IDENT) return PsiReference.EMPTY_ARRAY;
        // A "--" name refers only when the nearest enclosing function is var, in any case;
        // anywhere else it gets no reference at all.
        if (element.getText().startsWith("--")) {
          final CssFunction function = PsiTreeUtil.getParentOfType(element, CssFunction.class);
          return function != null && "var".equalsIgnoreCase(function.getName())
                 ? new PsiReference[]{new CssCustomPropertyAtRuleReference(element)} : PsiReference.EMPTY_ARRAY;
        }
        // "@value" references are made only where the ruleset list has at least one "@value" rule
        // as a direct child, so plain keywords such as red get none elsewhere.
        final CssRulesetList rulesetList = PsiTreeUtil.getParentOfType(element, CssRulesetList.class);
        return rulesetList != null && PsiTreeUtil.getChildOfType(rulesetList, CssValueRule.class) != null
               ? new PsiReference[]{new CssValueReference(element)} : PsiReference.EMPTY_ARRAY;
      }
    });
  }

  /**
   * The path of an import, given as a string or url(), or of another url(): the value of the url, a string or its
   * unquoted text. An import's path is typed as a stylesheet; any other url() may name an image.
   */
  private static final class PathProvider extends PsiReferenceProvider {
    @Override
    public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
      PsiElement owner = element.getParent();
      // A quoted url("...") puts the string in a term inside the CssUri; step up so both forms end
      // at the uri.
      if (owner instanceof CssTerm && owner.getParent() instanceof CssUri) owner = owner.getParent();
      // Only the uri's value element carries path references, not the other tokens of url(...).
      if (owner instanceof CssUri uri && uri.getValueElement() == element) {
        final boolean imported = uri.getParent() instanceof CssImport;
        // An imported path is typed as a stylesheet; other url() paths are left open, for example
        // an image.
        return CssReferenceProviderUtil.getFileReferences(element, imported, !imported);
      }
      // A bare string directly under an import, as in @import "a.css", is a stylesheet path too;
      // any other string gets none.
      return owner instanceof CssImport ? CssReferenceProviderUtil.getFileReferences(element, true, false) : PsiReference.EMPTY_ARRAY;
    }
  }

  /**
   * A class or id selector refers to itself, over its name after the '.' or '#'.
   */
  private static final class SelectorSuffixProvider extends PsiReferenceProvider {
    @Override
    public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
      final CssSelectorSuffix suffix = (CssSelectorSuffix)element;
      // The range starts at 1 to skip the leading '.' or '#': for ".btn" it is 1-4, covering
      // "btn".
      return new PsiReference[]{new CssSelectorSelfReference(suffix, new TextRange(1, suffix.getTextLength()))};
    }
  }
}
