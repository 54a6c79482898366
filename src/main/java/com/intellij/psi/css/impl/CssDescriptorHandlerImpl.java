/*
 * Maps a PSI element to schema descriptors. Declarations are looked up by property name, and
 * functions and media features by their own name, each through the shared
 * CssElementDescriptorFactory2 instance. Each result is then ordered by
 * CssDescriptorsUtilCore.sortDescriptors, and getDescriptor takes the first entry of that ordered
 * collection.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssDescriptorHandler;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.CssMediaFeature;
import com.intellij.psi.css.descriptor.CssElementDescriptor;
import com.intellij.psi.css.impl.util.scheme.CssElementDescriptorFactory2;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtilCore;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the schema's descriptors of declarations, functions and media features by name, those of
 * the latest specification first.
 */
public final class CssDescriptorHandlerImpl implements CssDescriptorHandler {
  @Override
  public @Nullable CssElementDescriptor getDescriptor(@NotNull PsiElement element) {
    // Null when getDescriptors returns an empty collection, as it does for any element other than
    // the three handled types.
    return ContainerUtil.getFirstItem(getDescriptors(element));
  }

  @Override
  public @NotNull Collection<? extends CssElementDescriptor> getDescriptors(@NotNull PsiElement element) {
    CssElementDescriptorFactory2 factory = CssElementDescriptorFactory2.getInstance();
    // The type checks run in this order and the first match wins, so an element implementing
    // several of these interfaces is looked up as a declaration first.
    if (element instanceof CssDeclaration declaration) {
      return CssDescriptorsUtilCore.sortDescriptors(factory.findProperty(declaration.getPropertyName()));
    }
    if (element instanceof CssFunction function) {
      return CssDescriptorsUtilCore.sortDescriptors(factory.findFunction(function.getName()));
    }
    if (element instanceof CssMediaFeature feature) {
      return CssDescriptorsUtilCore.sortDescriptors(factory.findMediaFeature(feature.getName()));
    }
    // Any other element, such as a term or a selector, has no descriptors.
    return Collections.emptyList();
  }
}
