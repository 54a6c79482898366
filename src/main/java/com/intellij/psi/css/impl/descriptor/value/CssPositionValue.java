/*
 * A position descriptor: an inline value with the fixed id "position" and its own visitor
 * callback.
 */
package com.intellij.psi.css.impl.descriptor.value;

import com.intellij.psi.css.descriptor.value.CssValueDescriptorVisitor;
import com.intellij.psi.css.impl.descriptor.CssCommonDescriptorData;

import org.jetbrains.annotations.NotNull;

/**
 * A position: a reference to the schema's named value "position".
 */
public final class CssPositionValue extends CssInlineValue {
  public CssPositionValue(@NotNull CssCommonDescriptorData commonDescriptorData, @NotNull CssValueDescriptorData valueDescriptorData) {
    super("position", commonDescriptorData, valueDescriptorData);
  }

  @Override
  public void accept(CssValueDescriptorVisitor visitor) {
    // The internal visitor gets visitPositionValue, not visitInlineValue. Other visitors pass
    // through CssInlineValue's accept, which, since they are not the internal visitor there
    // either, hands them on to the base class.
    if (visitor instanceof CssValueDescriptorVisitorImpl) {
      ((CssValueDescriptorVisitorImpl)visitor).visitPositionValue(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
