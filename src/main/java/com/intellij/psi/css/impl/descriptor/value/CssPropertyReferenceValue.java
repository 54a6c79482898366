/*
 * Describes a CSS value that refers to another property by name. The name is checked to be
 * non-empty at construction and joins the base fields in equals and hashCode. Visitor dispatch
 * goes to visitPropertyReferenceValue for the package's own visitor implementation.
 */
package com.intellij.psi.css.impl.descriptor.value;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.intellij.psi.css.descriptor.value.CssValueDescriptorVisitor;
import com.intellij.psi.css.impl.descriptor.CssCommonDescriptorData;

import org.jetbrains.annotations.NotNull;

public class CssPropertyReferenceValue extends CssValueDescriptorBase {
  @NotNull
  private final String myPropertyName;

  public CssPropertyReferenceValue(@NotNull String propertyName,
                                   @NotNull CssCommonDescriptorData commonDescriptorData,
                                   @NotNull CssValueDescriptorData valueDescriptorData) {
    super(commonDescriptorData, valueDescriptorData);
    // Rejects a null or empty name with IllegalArgumentException. The check runs after the base
    // constructor, so the base constructor has already run even when the name is rejected.
    Preconditions.checkArgument(!Strings.isNullOrEmpty(propertyName));
    myPropertyName = propertyName;
  }

  @NotNull
  public String getPropertyName() {
    return myPropertyName;
  }

  @Override
  public void accept(CssValueDescriptorVisitor visitor) {
    if (visitor instanceof CssValueDescriptorVisitorImpl) {
      ((CssValueDescriptorVisitorImpl)visitor).visitPropertyReferenceValue(this);
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof CssPropertyReferenceValue)) return false;
    if (!super.equals(o)) return false;

    CssPropertyReferenceValue that = (CssPropertyReferenceValue)o;

    // Two references match only if their base fields match and their property names are equal
    // under String.equals, which is case-sensitive.
    if (!myPropertyName.equals(that.myPropertyName)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + myPropertyName.hashCode();
    return result;
  }
}
