/*
 * Declares the "@media" rule's PSI: the rulesets it holds, its optional medium list and a set of
 * media types.
 */
package com.intellij.psi.css;

import com.intellij.psi.css.descriptor.CssMediaType;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * "@media queries { rules }".
 */
public interface CssMedia extends CssAtRule {
  CssRuleset @NotNull [] getRulesets();

  @Nullable
  CssMediumList getMediumList();

  @NotNull
  Set<CssMediaType> getMediaTypes();
}
