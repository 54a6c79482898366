/*
 * Describes a JavaScript-typed CSS value. Its only behaviour beyond the shared base is visitor
 * dispatch: it calls visitJavaScriptValue when given the package's own visitor implementation and
 * otherwise passes the visitor to the base class.
 */
package com.intellij.psi.css.impl.descriptor.value;

import com.intellij.psi.css.descriptor.value.CssValueDescriptorVisitor;
import com.intellij.psi.css.impl.descriptor.CssCommonDescriptorData;

import org.jetbrains.annotations.NotNull;

public final class CssJavaScriptValue extends CssValueDescriptorBase {
  public CssJavaScriptValue(@NotNull CssCommonDescriptorData commonDescriptorData,
                            @NotNull CssValueDescriptorData valueDescriptorData) {
    super(commonDescriptorData, valueDescriptorData);
  }

  @Override
  public void accept(CssValueDescriptorVisitor visitor) {
    if (visitor instanceof CssValueDescriptorVisitorImpl) {
      ((CssValueDescriptorVisitorImpl)visitor).visitJavaScriptValue(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
