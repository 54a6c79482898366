/*
 * Base for pseudo-class and pseudo-element descriptors. It stores whether the selector needs an
 * element and whether it takes arguments. Subclasses give the colon prefix length, and the icon
 * and the displayed name are built from it. Equality and hashing add both flags to the common
 * descriptor state.
 */
package com.intellij.psi.css.impl.descriptor;

import com.intellij.css.common.CssIcons;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.css.descriptor.CssPseudoSelectorDescriptor;

import javax.swing.Icon;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Internal
public abstract class CssPseudoSelectorDescriptorImpl extends CssElementDescriptorBase implements CssPseudoSelectorDescriptor {
  private final boolean myElementRequired;
  private final boolean myHasArguments;

  protected CssPseudoSelectorDescriptorImpl(
    @NotNull CssCommonDescriptorData commonDescriptorData,
    boolean elementRequired,
    boolean hasArguments
  ) {
    super(commonDescriptorData);

    myElementRequired = elementRequired;
    myHasArguments = hasArguments;
  }

  @Override
  public boolean hasArguments() {
    return myHasArguments;
  }

  public boolean isElementRequired() {
    return myElementRequired;
  }

  @Override
  public @Nullable Icon getIcon() {
    // A prefix length of 1 picks the pseudo-class icon. Any other length, such as the 2 from
    // pseudo-elements, picks the pseudo-element icon.
    return getColonPrefixLength() == 1 ? CssIcons.PseudoClass : CssIcons.PseudoElement;
  }

  @Override
  public @NotNull String getPresentableName() {
    // Puts the colons in front of the base name. For example, a prefix length of 2 and base name
    // "before" give "::before".
    return StringUtil.repeatSymbol(':', getColonPrefixLength()) + super.getPresentableName();
  }

  /**
   * Equal when the common descriptor state matches and both flags match. The colon prefix length
   * is not compared here.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof CssPseudoSelectorDescriptorImpl)) return false;
    if (!super.equals(o)) return false;

    CssPseudoSelectorDescriptorImpl that = (CssPseudoSelectorDescriptorImpl)o;

    if (myElementRequired != that.myElementRequired) return false;
    if (myHasArguments != that.myHasArguments) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Adds each flag as 1 or 0 to the superclass hash with a multiplier of 31, in step with
    // equals.
    int result = super.hashCode();
    result = 31 * result + (myElementRequired ? 1 : 0);
    result = 31 * result + (myHasArguments ? 1 : 0);
    return result;
  }
}
