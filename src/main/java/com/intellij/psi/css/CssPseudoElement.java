/*
 * Marks a pseudo selector as a pseudo-element; it adds no members of its own.
 */
package com.intellij.psi.css;

public interface CssPseudoElement extends CssPseudoSelector {
}
