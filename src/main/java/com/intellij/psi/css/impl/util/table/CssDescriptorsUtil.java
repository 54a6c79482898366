package com.intellij.psi.css.impl.util.table;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssAtRule;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.descriptor.CssContextType;
import com.intellij.psi.css.descriptor.CssElementDescriptor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CssDescriptorsUtil {
  private CssDescriptorsUtil() {
  }

  /**
   * The descriptors allowed where the element is: in the innermost at-rule around it, or
   * anywhere when a ruleset is nearer.
   */
  public static <T extends CssElementDescriptor> @NotNull List<T> filterDescriptorsByContext(@NotNull Collection<T> descriptors,
                                                                                              @NotNull PsiElement context) {
    PsiElement owner = PsiTreeUtil.getParentOfType(context, CssAtRule.class, CssRuleset.class);
    CssContextType contextType = owner instanceof CssAtRule ? ((CssAtRule)owner).getType() : CssContextType.ANY;
    return descriptors.stream().filter(descriptor -> descriptor.isAllowedInContextType(contextType)).toList();
  }
}
