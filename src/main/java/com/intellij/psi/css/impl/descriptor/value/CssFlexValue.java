/*
 * A value descriptor for flex values. Its data lives in the base class, and this class only adds
 * visitor dispatch.
 */
package com.intellij.psi.css.impl.descriptor.value;

import com.intellij.psi.css.descriptor.value.CssValueDescriptorVisitor;
import com.intellij.psi.css.impl.descriptor.CssCommonDescriptorData;

import org.jetbrains.annotations.NotNull;

public final class CssFlexValue extends CssValueDescriptorBase {
  public CssFlexValue(@NotNull CssCommonDescriptorData commonDescriptorData, @NotNull CssValueDescriptorData valueDescriptorData) {
    super(commonDescriptorData, valueDescriptorData);
  }

  @Override
  public void accept(CssValueDescriptorVisitor visitor) {
    // Only the internal visitor reaches visitFlexValue; any other visitor goes through the base
    // accept.
    if (visitor instanceof CssValueDescriptorVisitorImpl) {
      ((CssValueDescriptorVisitorImpl)visitor).visitFlexValue(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
