package com.intellij.psi.css;

import com.intellij.psi.css.descriptor.CssValueOwnerDescriptor;

/**
 * A media feature of media queries, such as "width".
 */
public interface CssMediaFeatureDescriptor extends CssValueOwnerDescriptor {
}
