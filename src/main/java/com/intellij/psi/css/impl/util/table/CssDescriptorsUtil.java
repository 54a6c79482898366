package com.intellij.psi.css.impl.util.table;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssAtRule;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.descriptor.CssContextType;
import com.intellij.psi.css.descriptor.CssElementDescriptor;
import com.intellij.psi.css.descriptor.CssPseudoSelectorDescriptor;
import com.intellij.psi.css.impl.util.scheme.CssElementDescriptorFactory2;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.NotNullFunction;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CssDescriptorsUtil {
  public static final NotNullFunction<CssElementDescriptor, String> GET_DESCRIPTOR_ID_FUNCTION = CssElementDescriptor::getId;

  private CssDescriptorsUtil() {
  }

  /**
   * The descriptors allowed where the element is: in the innermost at-rule around it, or
   * anywhere when a ruleset is nearer.
   */
  public static <T extends CssElementDescriptor> @NotNull List<T> filterDescriptorsByContext(@NotNull Collection<T> descriptors,
                                                                                              @NotNull PsiElement context) {
    // The nearest of either type wins, so a ruleset inside an at-rule gives ANY rather than the
    // at-rule's context.
    PsiElement owner = PsiTreeUtil.getParentOfType(context, CssAtRule.class, CssRuleset.class);
    // ANY also applies when neither encloses the element.
    CssContextType contextType = owner instanceof CssAtRule ? ((CssAtRule)owner).getType() : CssContextType.ANY;
    // Keeps the input order; the returned list is unmodifiable and empty for empty input.
    return descriptors.stream().filter(descriptor -> descriptor.isAllowedInContextType(contextType)).toList();
  }

  /** Whether the descriptor provider of the element takes the name for an element name of a simple selector. */
  public static boolean isPossibleSelector(@NotNull String selector, @NotNull PsiElement context) {
    final CssElementDescriptorProvider provider = CssDescriptorsUtilCore.findDescriptorProvider(context);
    // Without a provider for the element, no name counts as a selector.
    return provider != null && provider.isPossibleSelector(selector, context);
  }

  /** The element names the descriptor provider of the element knows. */
  public static @NotNull Collection<String> getSimpleSelectors(@NotNull PsiElement context) {
    final CssElementDescriptorProvider provider = CssDescriptorsUtilCore.findDescriptorProvider(context);
    // Without a provider, an empty list is returned, never null.
    return provider != null ? provider.getSimpleSelectors(context) : List.of();
  }

  /** The pseudo-class and pseudo-element descriptors of the schema allowed where the element is. */
  public static @NotNull List<CssPseudoSelectorDescriptor> getAllPseudoSelectorDescriptors(@NotNull PsiElement context) {
    return filterDescriptorsByContext(CssElementDescriptorFactory2.getInstance().getPseudoSelectors().values(), context);
  }
}
