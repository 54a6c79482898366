/*
 * Marks pseudo-element descriptors apart from pseudo-classes and adds no members of its own.
 */
package com.intellij.psi.css.descriptor;

public interface CssPseudoElementDescriptor extends CssPseudoSelectorDescriptor {
}
