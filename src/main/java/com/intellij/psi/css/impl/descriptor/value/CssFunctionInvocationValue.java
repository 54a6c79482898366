/*
 * Describes a CSS function call value by its function name. When no name is given, the name falls
 * back to the descriptor id, and the result must be non-empty. The name joins the base fields in
 * equals and hashCode, and visitor dispatch goes to visitFunctionValue for the package's own
 * visitor implementation.
 */
package com.intellij.psi.css.impl.descriptor.value;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.css.descriptor.value.CssValueDescriptorVisitor;
import com.intellij.psi.css.impl.descriptor.CssCommonDescriptorData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssFunctionInvocationValue extends CssValueDescriptorBase {

  @NotNull
  private final String myFunctionName;

  public CssFunctionInvocationValue(@Nullable String functionName, @NotNull CssCommonDescriptorData commonDescriptorData,
                                    @NotNull CssValueDescriptorData valueDescriptorData) {
    super(commonDescriptorData, valueDescriptorData);
    // A null name takes getId() from the base, so the super call has to run first. An empty name
    // is kept as it is and then fails the check below.
    myFunctionName = StringUtil.notNullize(functionName, getId());
    // Throws IllegalArgumentException if the chosen name is null or empty.
    Preconditions.checkArgument(!Strings.isNullOrEmpty(myFunctionName));
  }

  @NotNull
  public String getFunctionName() {
    return myFunctionName;
  }

  @Override
  public void accept(CssValueDescriptorVisitor visitor) {
    if (visitor instanceof CssValueDescriptorVisitorImpl) {
      ((CssValueDescriptorVisitorImpl)visitor).visitFunctionValue(this);
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof CssFunctionInvocationValue)) return false;
    if (!super.equals(o)) return false;

    CssFunctionInvocationValue that = (CssFunctionInvocationValue)o;

    if (!myFunctionName.equals(that.myFunctionName)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + myFunctionName.hashCode();
    return result;
  }
}
