/*
 * A value descriptor for colours that also carries a flag saying whether every colour keyword is
 * accepted here. Like the other descriptors, it sends the internal visitor to its own callback.
 */
package com.intellij.psi.css.impl.descriptor.value;

import com.intellij.psi.css.descriptor.value.CssValueDescriptorVisitor;
import com.intellij.psi.css.impl.descriptor.CssCommonDescriptorData;

import org.jetbrains.annotations.NotNull;

public final class CssColorValue extends CssValueDescriptorBase {
  /**
   * Set once in the constructor and read through isAllColorKeywordsKnown.
   */
  private final boolean myAllColorKeywordsKnown;

  public CssColorValue(@NotNull CssCommonDescriptorData commonDescriptorData,
                       @NotNull CssValueDescriptorData valueDescriptorData,
                       boolean allColorKeywordsKnown) {
    super(commonDescriptorData, valueDescriptorData);
    myAllColorKeywordsKnown = allColorKeywordsKnown;
  }

  /** Whether every colour keyword counts as a colour here. */
  public boolean isAllColorKeywordsKnown() {
    return myAllColorKeywordsKnown;
  }

  @Override
  public void accept(CssValueDescriptorVisitor visitor) {
    // The internal visitor gets visitColorValue; other visitors take the base class's accept.
    if (visitor instanceof CssValueDescriptorVisitorImpl) {
      ((CssValueDescriptorVisitorImpl)visitor).visitColorValue(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
