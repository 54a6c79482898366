/*
 * Describes a CSS name value as optional literal text plus a flag saying whether it matches
 * case-sensitively. Both fields join the base fields in equals and hashCode, and visitor dispatch
 * goes to visitNameValue for the package's own visitor implementation.
 */
package com.intellij.psi.css.impl.descriptor.value;

import com.intellij.psi.css.descriptor.value.CssValueDescriptorVisitor;
import com.intellij.psi.css.impl.descriptor.CssCommonDescriptorData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssNameValue extends CssValueDescriptorBase {

  /**
   * May be null. equals treats two null values as equal, and hashCode maps null to 0.
   */
  @Nullable
  private final String myValue;

  private final boolean myCaseSensitive;

  public CssNameValue(@Nullable String value,
               boolean caseSensitive,
               @NotNull CssCommonDescriptorData commonDescriptorData,
               @NotNull CssValueDescriptorData valueDescriptorData) {
    super(commonDescriptorData, valueDescriptorData);
    myValue = value;
    myCaseSensitive = caseSensitive;
  }

  @Nullable
  public String getValue() {
    return myValue;
  }

  public boolean isCaseSensitive() {
    return myCaseSensitive;
  }

  @Override
  public void accept(CssValueDescriptorVisitor visitor) {
    if (visitor instanceof CssValueDescriptorVisitorImpl) {
      ((CssValueDescriptorVisitorImpl)visitor).visitNameValue(this);
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof CssNameValue)) return false;
    if (!super.equals(o)) return false;

    CssNameValue value = (CssNameValue)o;

    if (myValue != null ? !myValue.equals(value.myValue) : value.myValue != null) return false;
    // The flag is part of identity, so the same text with different case sensitivity gives unequal
    // descriptors.
    if (myCaseSensitive != value.myCaseSensitive) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (myValue != null ? myValue.hashCode() : 0);
    // A true flag adds 1 after the running hash is multiplied by 31, so the two flag settings of
    // the same text produce hashes one apart.
    result = 31 * result + (myCaseSensitive ? 1 : 0);
    return result;
  }
}
