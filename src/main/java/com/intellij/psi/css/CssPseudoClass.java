/*
 * Marks a pseudo selector as a pseudo-class; it adds no members of its own.
 */
package com.intellij.psi.css;

public interface CssPseudoClass extends CssPseudoSelector {
}
