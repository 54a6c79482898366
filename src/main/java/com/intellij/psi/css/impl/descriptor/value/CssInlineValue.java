/*
 * A value descriptor that refers by id to a named value of the schema. The id takes part in
 * equality and hashing alongside the base class's own fields.
 */
package com.intellij.psi.css.impl.descriptor.value;

import com.intellij.psi.css.descriptor.value.CssValueDescriptorVisitor;
import com.intellij.psi.css.impl.descriptor.CssCommonDescriptorData;

import org.jetbrains.annotations.NotNull;

/**
 * A reference to a named value of the schema, by its id.
 */
public class CssInlineValue extends CssValueDescriptorBase {
  @NotNull
  private final String myRefId;

  public CssInlineValue(@NotNull String refId,
                        @NotNull CssCommonDescriptorData commonDescriptorData,
                        @NotNull CssValueDescriptorData valueDescriptorData) {
    super(commonDescriptorData, valueDescriptorData);
    myRefId = refId;
  }

  @NotNull
  public String getRefId() {
    return myRefId;
  }

  @Override
  public void accept(CssValueDescriptorVisitor visitor) {
    // The internal visitor gets visitInlineValue; other visitors take the base class's accept.
    if (visitor instanceof CssValueDescriptorVisitorImpl) {
      ((CssValueDescriptorVisitorImpl)visitor).visitInlineValue(this);
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  public boolean equals(Object o) {
    // Equality holds only when the base class finds the two equal and their ids also match.
    return o instanceof CssInlineValue && super.equals(o) && myRefId.equals(((CssInlineValue)o).myRefId);
  }

  @Override
  public int hashCode() {
    // Combines the base hash with the id hash using the factor 31, consistent with equals; for
    // example, a base hash of 7 and an id hash of 3 give 31 * 7 + 3 = 220.
    return 31 * super.hashCode() + myRefId.hashCode();
  }
}
