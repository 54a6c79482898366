/*
 * Shared base for CSS value descriptors: element-level data lives in the parent class,
 * value-specific data in one CssValueDescriptorData object, and each value query is answered by
 * reading a field of that object. Subclasses add their own payload and override accept, equals and
 * hashCode, calling back into these versions so the data object always takes part in comparison
 * and hashing.
 */
package com.intellij.psi.css.impl.descriptor.value;

import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.descriptor.CssElementDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueDescriptorVisitor;
import com.intellij.psi.css.impl.descriptor.CssCommonDescriptorData;
import com.intellij.psi.css.impl.descriptor.CssElementDescriptorBase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CssValueDescriptorBase extends CssElementDescriptorBase implements CssValueDescriptor {
  /**
   * Holds occurrence bounds, obsolescence, completion, parent, exclusion and comma settings; set
   * once in the constructor and never replaced, so every getter below reflects construction-time
   * values.
   */
  private final CssValueDescriptorData myCssValueDescriptorData;

  protected CssValueDescriptorBase(@NotNull final CssCommonDescriptorData commonDescriptorData,
                                   @NotNull final CssValueDescriptorData valueDescriptorData) {
    super(commonDescriptorData);
    myCssValueDescriptorData = valueDescriptorData;
  }

  @Override
  public void accept(final CssValueDescriptorVisitor visitor) {
    // Generic dispatch, used directly by subclasses when the visitor lacks a more specific visit
    // method.
    visitor.visitValue(this);
  }

  @Override
  @Nullable
  public CssValueDescriptor getParent() {
    return myCssValueDescriptorData.parent;
  }

  @Override
  public int getMinOccur() {
    return myCssValueDescriptorData.minOccur;
  }

  @Override
  public int getMaxOccur() {
    return myCssValueDescriptorData.maxOccur;
  }

  @Override
  @Nullable
  public CssElementDescriptor.CssVersion getObsoleteVersion() {
    return myCssValueDescriptorData.obsoleteVersion;
  }

  @Override
  @Nullable
  public String getObsoleteTooltip() {
    return myCssValueDescriptorData.obsoleteTooltip;
  }

  @Override
  public boolean isShowInCompletion() {
    return myCssValueDescriptorData.showInCompletion;
  }

  @Override
  @Nullable
  public CssValueDescriptor getExclusion() {
    return myCssValueDescriptorData.exclusion;
  }

  @Override
  public boolean isCommaSeparated() {
    return myCssValueDescriptorData.commaSeparated;
  }

  @Override
  @NotNull
  public String getElementTypeName() {
    // Returns the same localized label for every value descriptor, whatever its subclass or data.
    return CssBundle.message("css.property.value.label");
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (!(o instanceof CssValueDescriptorBase)) return false;
    // Element-level data from CssElementDescriptorBase must match before the value data is
    // compared.
    if (!super.equals(o)) return false;

    final CssValueDescriptorBase base = (CssValueDescriptorBase)o;

    if (!myCssValueDescriptorData.equals(base.myCssValueDescriptorData)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Folds the data object's hash into the element-level hash with multiplier 31, keeping
    // hashCode consistent with equals.
    result = 31 * result + myCssValueDescriptorData.hashCode();
    return result;
  }

}
