/*
 * PSI element for a media list. It returns its media-query children and collects the media types
 * those queries name into an ordered set. The getTypes method builds on getMediaQueries, so the
 * order of the types follows the order of the queries in the source.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssMediaQuery;
import com.intellij.psi.css.CssMediumList;
import com.intellij.psi.css.descriptor.CssMediaType;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class CssMediumListImpl extends CssElementImpl implements CssMediumList {
  CssMediumListImpl() {
    super(CssElementTypes.CSS_MEDIUM_LIST);
  }

  @Override
  public CssMediaQuery @NotNull [] getMediaQueries() {
    return getChildrenAsPsiElements(CssElementTypes.CSS_MEDIA_QUERY, CssMediaQuery.ARRAY_FACTORY);
  }

  @Override
  public @NotNull Set<CssMediaType> getTypes() {
    // A LinkedHashSet keeps the order in which types are first seen and drops repeats, so queries
    // for screen, print and screen give the set [screen, print].
    final Set<CssMediaType> result = new LinkedHashSet<>();

    for (final CssMediaQuery query : this.getMediaQueries()) {
      final CssMediaType mediaType = query.getMediaType();

      // A query whose getMediaType returns null adds nothing to the set.
      if (mediaType != null) {
        result.add(mediaType);
      }
    }

    // When no query names a media type, the result falls back to ALL, so callers never get an
    // empty set.
    if (result.isEmpty()) {
      result.add(CssMediaType.ALL);
    }

    return result;
  }
}
