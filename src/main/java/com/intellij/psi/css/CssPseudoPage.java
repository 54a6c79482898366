package com.intellij.psi.css;

import com.intellij.util.ArrayFactory;

/**
 * A page pseudo selector such as ":first" in "@page :first".
 */
public interface CssPseudoPage extends CssPseudoSelector {
  CssPseudoPage[] EMPTY_ARRAY = new CssPseudoPage[0];
  /**
   * A zero count reuses EMPTY_ARRAY, so empty results share one instance.
   */
  ArrayFactory<CssPseudoPage> ARRAY_FACTORY = count -> count == 0 ? EMPTY_ARRAY : new CssPseudoPage[count];
}
