// Stand-in for the host platform: one way of surrounding the selected elements.
package com.intellij.lang.surroundWith;

/**
 * Empty here; the platform interface also declares the surround methods.
 */
public interface Surrounder {
  Surrounder[] EMPTY_ARRAY = new Surrounder[0];
}
