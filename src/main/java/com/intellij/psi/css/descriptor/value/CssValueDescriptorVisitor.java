/*
 * A callback interface with a single method taking a value descriptor, which is passed to
 * CssValueDescriptor.accept.
 */
package com.intellij.psi.css.descriptor.value;

import org.jetbrains.annotations.NotNull;

public interface CssValueDescriptorVisitor {
  void visitValue(@NotNull CssValueDescriptor value);
}
