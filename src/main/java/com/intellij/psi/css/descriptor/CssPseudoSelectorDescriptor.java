package com.intellij.psi.css.descriptor;

/**
 * A pseudo-class or pseudo-element.
 */
public interface CssPseudoSelectorDescriptor extends CssElementDescriptor {
  /** 1 for a pseudo-class (":hover"), 2 for a pseudo-element ("::before"). */
  int getColonPrefixLength();

  /**
   * Whether it takes a parenthesized argument, as in ":nth-child(2n)".
   */
  boolean hasArguments();
}
