/*
 * Describes a CSS value that carries one optional string, and routes visitors either to a
 * dedicated string-value callback or to the generic value callback of its base class. Equality and
 * hashing extend the base descriptor's, so two descriptors match only when their shared descriptor
 * data and their strings both match.
 */
package com.intellij.psi.css.impl.descriptor.value;

import com.intellij.psi.css.descriptor.value.CssValueDescriptorVisitor;
import com.intellij.psi.css.impl.descriptor.CssCommonDescriptorData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssStringValue extends CssValueDescriptorBase {
  @Nullable
  private final String myValue;

  public CssStringValue(@Nullable String value, @NotNull final CssCommonDescriptorData commonDescriptorData, @NotNull final CssValueDescriptorData valueDescriptorData) {
    super(commonDescriptorData, valueDescriptorData);
    myValue = value;
  }

  @Nullable
  public String getValue() {
    return myValue;
  }


  @Override
  public void accept(final CssValueDescriptorVisitor visitor) {
    // Only the implementation visitor has visitStringValue; any other visitor gets the generic
    // visitValue call from the base class.
    if (visitor instanceof CssValueDescriptorVisitorImpl) {
      ((CssValueDescriptorVisitorImpl)visitor).visitStringValue(this);
    } else {
      super.accept(visitor);
    }
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (!(o instanceof CssStringValue)) return false;
    if (!super.equals(o)) return false;

    final CssStringValue value = (CssStringValue)o;

    // Null-safe comparison: two null strings count as equal, and a null never equals a non-null
    // string.
    if (myValue != null ? !myValue.equals(value.myValue) : value.myValue != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (myValue != null ? myValue.hashCode() : 0);
    return result;
  }
}
