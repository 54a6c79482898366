package com.intellij.psi.css.descriptor;

/**
 * The schema's description of a CSS element: a property, function, pseudo selector...
 */
public interface CssElementDescriptor {
}
