/*
 * Group descriptor fixed to type ALL that also records whether the group must be non-empty. The
 * flag is read through the package-private getter, and visitor dispatch goes to visitGroupAllValue
 * for the package's own visitor implementation.
 */
package com.intellij.psi.css.impl.descriptor.value;

import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueDescriptorVisitor;
import com.intellij.psi.css.impl.descriptor.CssCommonDescriptorData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssGroupAllValue extends CssGroupValue {
  /**
   * CssGroupValue.create passes false here when its own requiredNonEmpty argument is null.
   */
  private final boolean myRequiredNonEmpty;

  protected CssGroupAllValue(@NotNull CssCommonDescriptorData commonDescriptorData,
                             @NotNull CssValueDescriptorData valueDescriptorData,
                             boolean ignoreWhitespace,
                             @Nullable CssValueDescriptor valuesSeparator,
                             boolean requiredNonEmpty) {
    // Because the type is ALL, the parent's equals and hashCode compare the children as an ordered
    // sequence.
    super(commonDescriptorData, valueDescriptorData, ignoreWhitespace, valuesSeparator, Type.ALL);
    myRequiredNonEmpty = requiredNonEmpty;
  }

  @Override
  public void accept(CssValueDescriptorVisitor visitor) {
    if (visitor instanceof CssValueDescriptorVisitorImpl) {
      ((CssValueDescriptorVisitorImpl)visitor).visitGroupAllValue(this);
    }
    else {
      super.accept(visitor);
    }
  }

  boolean getRequiredNonEmpty() { return myRequiredNonEmpty; }

}
