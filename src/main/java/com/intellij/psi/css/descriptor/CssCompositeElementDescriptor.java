/*
 * Merges the descriptors that several specifications give one element into a single descriptor.
 * create sorts them with CssVersionDescriptorComparator so the newest specification comes first.
 * Every getter delegates to that first descriptor, except isAllowedInContextType, which accepts a
 * context if any descriptor does.
 */
package com.intellij.psi.css.descriptor;

import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One element that several specifications describe, such as a pseudo-class of both CSS 2.1 and
 * CSS 3: it shows as the description of the latest specification.
 */
public final class CssCompositeElementDescriptor implements CssElementDescriptor {
  /**
   * Sorted newest specification first and never empty, since create builds a composite only from
   * two or more descriptors.
   */
  private final List<CssElementDescriptor> myDescriptors;

  private CssCompositeElementDescriptor(@NotNull List<CssElementDescriptor> descriptors) {
    myDescriptors = descriptors;
  }

  /** Null for no descriptors, the descriptor itself for one, else their composite. */
  public static @Nullable CssElementDescriptor create(@NotNull Collection<? extends CssElementDescriptor> descriptors) {
    // A single descriptor is returned unwrapped, so callers cannot count on getting a composite
    // back.
    if (descriptors.size() <= 1) return descriptors.isEmpty() ? null : descriptors.iterator().next();
    // Example: descriptors of CSS 2.1 and CSS 3.0 sort to [3.0, 2.1] because the comparator
    // reverses the CssVersion order; UNKNOWN, declared first, therefore sorts last.
    return new CssCompositeElementDescriptor(descriptors.stream().sorted(new CssVersionDescriptorComparator())
                                               .map(CssElementDescriptor.class::cast).toList());
  }

  public @NotNull CssElementDescriptor getDescriptorFromLatestSpec() {
    return myDescriptors.get(0);
  }

  @Override
  public @NotNull String getId() {
    return getDescriptorFromLatestSpec().getId();
  }

  @Override
  public @NotNull String getPresentableName() {
    return getDescriptorFromLatestSpec().getPresentableName();
  }

  @Override
  public @NotNull String getDescription() {
    return getDescriptorFromLatestSpec().getDescription();
  }

  @Override
  public @NotNull CssVersion getCssVersion() {
    return getDescriptorFromLatestSpec().getCssVersion();
  }

  @Override
  public CssContextType @NotNull [] getAllowedContextTypes() {
    // Lists only the newest specification's contexts, although isAllowedInContextType also accepts
    // the contexts of older ones.
    return getDescriptorFromLatestSpec().getAllowedContextTypes();
  }

  /** Allowed where any of the specifications allows it. */
  @Override
  public boolean isAllowedInContextType(@NotNull CssContextType contextType) {
    // Example: a pseudo-class that only its CSS 2.1 descriptor allows in PAGE still passes for
    // PAGE.
    return myDescriptors.stream().anyMatch(descriptor -> descriptor.isAllowedInContextType(contextType));
  }

  @Override
  public BrowserVersion @NotNull [] getBrowsers() {
    return getDescriptorFromLatestSpec().getBrowsers();
  }

  @Override
  public @Nullable String getSpecificationUrl() {
    return getDescriptorFromLatestSpec().getSpecificationUrl();
  }

  @Override
  public @Nullable Icon getIcon() {
    return getDescriptorFromLatestSpec().getIcon();
  }

  @Override
  public @NotNull String getElementTypeName() {
    return getDescriptorFromLatestSpec().getElementTypeName();
  }

  @Override
  public @Nullable String getDocumentationString(@Nullable PsiElement context) {
    return getDescriptorFromLatestSpec().getDocumentationString(context);
  }
}
