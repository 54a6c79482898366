/*
 * Static helpers for element descriptors. One finds the descriptor provider whose context contains
 * an element, and the other orders descriptors by specification version. The provider lookup walks
 * the registered extensions in order, so when several providers accept a context, the earliest one
 * wins.
 */
package com.intellij.psi.css.impl.util.table;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.descriptor.CssElementDescriptor;
import com.intellij.psi.css.descriptor.CssVersionDescriptorComparator;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CssDescriptorsUtilCore {
  private CssDescriptorsUtilCore() {
  }

  /** The first registered provider whose context the element is in. */
  public static @Nullable CssElementDescriptorProvider findDescriptorProvider(@Nullable PsiElement context) {
    // Gives null when no provider accepts the context; isPossibleSelector and getSimpleSelectors
    // treat that as no selector match and no names.
    for (CssElementDescriptorProvider provider : CssElementDescriptorProvider.EP_NAME.getExtensionList()) {
      if (provider.isMyContext(context)) return provider;
    }
    return null;
  }

  /** The descriptors, those of the latest specification first. */
  public static <T extends CssElementDescriptor> @NotNull List<T> sortDescriptors(@NotNull Collection<T> descriptors) {
    // Returns a sorted list built by Stream.toList, which cannot be modified, so callers must copy
    // it before changing it.
    return descriptors.stream().sorted(new CssVersionDescriptorComparator()).toList();
  }
}
