package com.intellij.psi.css.impl.util.scheme;

import com.intellij.psi.css.CssMediaFeatureDescriptor;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.descriptor.CssFunctionDescriptor;
import com.intellij.psi.css.descriptor.CssPseudoSelectorDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.util.containers.MultiMap;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * What the descriptor loader read from the schema files, keyed by lower-cased name.
 */
public final class CssDescriptorsHolder {
  /**
   * A name can map to several descriptors, and all of them are kept.
   */
  public final MultiMap<String, CssPropertyDescriptor> properties = new MultiMap<>();
  public final MultiMap<String, CssFunctionDescriptor> functions = new MultiMap<>();
  public final MultiMap<String, CssPseudoSelectorDescriptor> pseudoSelectors = new MultiMap<>();
  public final MultiMap<String, CssMediaFeatureDescriptor> mediaFeatures = new MultiMap<>();
  public final MultiMap<String, CssValueDescriptor> namedValues = new MultiMap<>();
  /** The keywords and texts that values of the schema spell out. */
  public final Collection<String> valueIdentifiers = new LinkedHashSet<>();
}
