package com.intellij.psi.css.descriptor.value;

/**
 * A value that any non-blank term matches.
 */
public interface CssAnyValue extends CssValueDescriptor {
}
