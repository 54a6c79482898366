package com.intellij.psi.css;

import com.intellij.psi.css.descriptor.CssMediaType;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The comma-separated media queries of a media rule or an import.
 */
public interface CssMediumList extends CssElement {
  /**
   * Never null; one entry per comma-separated query.
   */
  CssMediaQuery @NotNull [] getMediaQueries();

  @NotNull
  Set<CssMediaType> getTypes();
}
