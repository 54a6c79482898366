/*
 * Describes a CSS function: value handling is inherited from CssValueOwnerDescriptorImpl, and this
 * class adds a return term type, its own type label and a lambda icon, with no backing PSI
 * element.
 */
package com.intellij.psi.css.impl.descriptor;

import com.intellij.icons.AllIcons;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssTermType;
import com.intellij.psi.css.descriptor.CssFunctionDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssFunctionDescriptorImpl extends CssValueOwnerDescriptorImpl implements CssFunctionDescriptor {

  @NotNull
  private final CssTermType myType;

  public CssFunctionDescriptorImpl(@NotNull CssCommonDescriptorData commonDescriptorData,
                                   @NotNull CssValueDescriptor valueDescriptor,
                                   @NotNull CssTermType returnType) {
    // The common data and value descriptor go to the superclass; only the return type is kept
    // here.
    super(commonDescriptorData, valueDescriptor);
    myType = returnType;
  }

  @Override
  @NotNull
  public String getElementTypeName() {
    return CssBundle.message("css.function");
  }

  @Override
  @NotNull
  public CssTermType getType() {
    return myType;
  }

  @Nullable
  public PsiElement getElement() {
    return null;
  }

  @Override
  @Nullable
  public Icon getIcon() {
    return AllIcons.Nodes.Lambda;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof CssFunctionDescriptorImpl)) return false;
    // Once the superclass check passes, the return types must also be equal.
    if (!super.equals(o)) return false;
    CssFunctionDescriptorImpl that = (CssFunctionDescriptorImpl)o;
    if (!myType.equals(that.myType)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Extends the superclass hash with the return type, matching the extra check in equals.
    int result = super.hashCode();
    result = 31 * result + myType.hashCode();
    return result;
  }
}
