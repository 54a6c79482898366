package com.intellij.psi.css.descriptor;

import java.util.Comparator;

/**
 * Orders descriptors from the latest specification to the oldest; those of no known
 * specification come last.
 */
public class CssVersionDescriptorComparator implements Comparator<CssElementDescriptor> {
  @Override
  public int compare(CssElementDescriptor o1, CssElementDescriptor o2) {
    // Arguments are swapped for descending version order; UNKNOWN is the lowest constant, so it
    // sorts last.
    return o2.getCssVersion().compareTo(o1.getCssVersion());
  }
}
