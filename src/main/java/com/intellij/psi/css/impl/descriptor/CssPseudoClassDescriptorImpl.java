/*
 * A pseudo-selector descriptor for pseudo-classes. It passes the element-required and argument
 * flags to the base class and fixes the colon prefix length at one.
 */
package com.intellij.psi.css.impl.descriptor;

import org.jetbrains.annotations.NotNull;

public final class CssPseudoClassDescriptorImpl extends CssPseudoSelectorDescriptorImpl {
  public CssPseudoClassDescriptorImpl(@NotNull CssCommonDescriptorData commonDescriptorData, boolean elementRequired, boolean hasArguments) {
    super(commonDescriptorData, elementRequired, hasArguments);
  }

  /** Pseudo-classes are written with one colon, as in ":hover". */
  @Override
  public int getColonPrefixLength() {
    return 1;
  }
}
