/*
 * Describes a CSS value holding a required, non-empty text, with the same visitor routing and
 * equality chaining as the string descriptor but without a null case.
 */
package com.intellij.psi.css.impl.descriptor.value;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.intellij.psi.css.descriptor.value.CssValueDescriptorVisitor;
import com.intellij.psi.css.impl.descriptor.CssCommonDescriptorData;

import org.jetbrains.annotations.NotNull;

public class CssTextValue extends CssValueDescriptorBase {
  @NotNull
  private final String myValue;

  public CssTextValue(@NotNull String value,
                      @NotNull final CssCommonDescriptorData commonDescriptorData,
                      @NotNull final CssValueDescriptorData valueDescriptorData) {
    super(commonDescriptorData, valueDescriptorData);
    // Rejects both null and the empty string by throwing IllegalArgumentException, so getValue,
    // equals and hashCode can use myValue without null checks.
    Preconditions.checkArgument(!Strings.isNullOrEmpty(value));
    myValue = value;
  }

  @NotNull
  public String getValue() {
    return myValue;
  }

  @Override
  public void accept(final CssValueDescriptorVisitor visitor) {
    // Implementation visitors get visitTextValue; every other visitor falls back to visitValue.
    if (visitor instanceof CssValueDescriptorVisitorImpl) {
      ((CssValueDescriptorVisitorImpl)visitor).visitTextValue(this);
    } else {
      super.accept(visitor);
    }
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (!(o instanceof CssTextValue)) return false;
    if (!super.equals(o)) return false;

    final CssTextValue value = (CssTextValue)o;

    if (!myValue.equals(value.myValue)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the base hash with the text's hash using multiplier 31, in step with equals, which
    // also requires the base parts to be equal.
    int result = super.hashCode();
    result = 31 * result + myValue.hashCode();
    return result;
  }
}
