/*
 * Describes a resolution-typed CSS value. Its only behaviour beyond the shared base is visitor
 * dispatch: it calls visitResolutionValue when given the package's own visitor implementation and
 * otherwise passes the visitor to the base class.
 */
package com.intellij.psi.css.impl.descriptor.value;

import com.intellij.psi.css.descriptor.value.CssValueDescriptorVisitor;
import com.intellij.psi.css.impl.descriptor.CssCommonDescriptorData;

import org.jetbrains.annotations.NotNull;

public final class CssResolutionValue extends CssValueDescriptorBase {
  public CssResolutionValue(@NotNull CssCommonDescriptorData commonDescriptorData,
                            @NotNull CssValueDescriptorData valueDescriptorData) {
    super(commonDescriptorData, valueDescriptorData);
  }

  @Override
  public void accept(CssValueDescriptorVisitor visitor) {
    if (visitor instanceof CssValueDescriptorVisitorImpl) {
      ((CssValueDescriptorVisitorImpl)visitor).visitResolutionValue(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
