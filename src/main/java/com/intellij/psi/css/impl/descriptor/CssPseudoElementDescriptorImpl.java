/*
 * Describes a pseudo-element. It reuses the pseudo-selector base and fixes the colon prefix at
 * two, so the base shows the name as "::name" and picks the pseudo-element icon. The type name
 * comes from the message bundle.
 */
package com.intellij.psi.css.impl.descriptor;

import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.descriptor.CssPseudoElementDescriptor;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public final class CssPseudoElementDescriptorImpl extends CssPseudoSelectorDescriptorImpl implements CssPseudoElementDescriptor {
  public CssPseudoElementDescriptorImpl(@NotNull CssCommonDescriptorData commonDescriptorData, boolean elementRequired, boolean hasArguments) {
    super(commonDescriptorData, elementRequired, hasArguments);
  }

  @Override
  public int getColonPrefixLength() {
    return 2;
  }

  @Override
  public @NotNull String getElementTypeName() {
    return CssBundle.message("pseudo.element");
  }
}
