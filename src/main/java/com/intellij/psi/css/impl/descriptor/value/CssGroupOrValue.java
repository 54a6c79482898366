/*
 * A group value descriptor of type OR. The base group class gets the whitespace flag, the optional
 * separator and Type.OR, and this class only adds visitor dispatch.
 */
package com.intellij.psi.css.impl.descriptor.value;

import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueDescriptorVisitor;
import com.intellij.psi.css.impl.descriptor.CssCommonDescriptorData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CssGroupOrValue extends CssGroupValue {
  /**
   * Package-private, so only this package builds an OR group; the separator may be null.
   */
  CssGroupOrValue(@NotNull CssCommonDescriptorData commonDescriptorData,
                  @NotNull CssValueDescriptorData valueDescriptorData,
                  boolean ignoreWhitespaces,
                  @Nullable CssValueDescriptor valuesSeparator) {
    super(commonDescriptorData, valueDescriptorData, ignoreWhitespaces, valuesSeparator, Type.OR);
  }

  @Override
  public void accept(CssValueDescriptorVisitor visitor) {
    // This shares visitGroupValue with the AND and ANY groups, so the visitor must read the type
    // set in the constructor to distinguish them.
    if (visitor instanceof CssValueDescriptorVisitorImpl) {
      ((CssValueDescriptorVisitorImpl)visitor).visitGroupValue(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
