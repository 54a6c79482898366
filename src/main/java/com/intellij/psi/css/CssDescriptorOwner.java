package com.intellij.psi.css;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.descriptor.CssElementDescriptor;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * An element the schema describes: a declaration's property, a function...
 */
public interface CssDescriptorOwner extends PsiElement {
  /** Every descriptor that may describe the element, as the descriptor handler finds them. */
  default @NotNull Collection<? extends CssElementDescriptor> getDescriptors() {
    // Asks the handler again on every call; nothing is cached on the element.
    return CssDescriptorHandler.getInstance(this).getDescriptors(this);
  }
}
