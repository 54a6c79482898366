/*
 * Holds a selector's specificity as three counts and orders them lexicographically: the id count
 * decides first, then the class/attribute count, then the type/pseudo-element count. Equality goes
 * through the same ordering and hashing combines the same three counts, so equal values always
 * hash alike; toString prints the counts comma-joined.
 */
package com.intellij.psi.css;

import org.jetbrains.annotations.NotNull;

/**
 * The specificity of a selector: ids, then classes/attributes/pseudo-classes, then types and
 * pseudo-elements, compared in that order.
 */
public final class SelectorSpecificity implements Comparable<SelectorSpecificity> {
  /**
   * Zero in every count, so it compares at or below any specificity whose counts are not negative.
   */
  public static final SelectorSpecificity EMPTY = new SelectorSpecificity(0, 0, 0);

  private final int myIdSelectorsNumber;
  private final int myClassAndAttributeSelectorsNumber;
  private final int myTypeSelectorsAndPseudoElementsNumber;

  public SelectorSpecificity(int idSelectorsNumber, int classAndAttributeSelectorsNumber, int typeSelectorsAndPseudoElementsNumber) {
    myIdSelectorsNumber = idSelectorsNumber;
    myClassAndAttributeSelectorsNumber = classAndAttributeSelectorsNumber;
    myTypeSelectorsAndPseudoElementsNumber = typeSelectorsAndPseudoElementsNumber;
  }

  public int getIdSelectorsNumber() {
    return myIdSelectorsNumber;
  }

  public int getClassAndAttributeSelectorsNumber() {
    return myClassAndAttributeSelectorsNumber;
  }

  public int getTypeSelectorsAndPseudoElementsNumber() {
    return myTypeSelectorsAndPseudoElementsNumber;
  }

  @Override
  public int compareTo(@NotNull SelectorSpecificity o) {
    if (myIdSelectorsNumber != o.myIdSelectorsNumber) {
      return Integer.compare(myIdSelectorsNumber, o.myIdSelectorsNumber);
    }
    if (myClassAndAttributeSelectorsNumber != o.myClassAndAttributeSelectorsNumber) {
      return Integer.compare(myClassAndAttributeSelectorsNumber, o.myClassAndAttributeSelectorsNumber);
    }
    return Integer.compare(myTypeSelectorsAndPseudoElementsNumber, o.myTypeSelectorsAndPseudoElementsNumber);
  }

  @Override
  public boolean equals(Object o) {
    // Uses compareTo, so two values are equal exactly when all three counts match.
    return o instanceof SelectorSpecificity && compareTo((SelectorSpecificity)o) == 0;
  }

  @Override
  public int hashCode() {
    return (myIdSelectorsNumber * 31 + myClassAndAttributeSelectorsNumber) * 31 + myTypeSelectorsAndPseudoElementsNumber;
  }

  @Override
  public String toString() {
    return myIdSelectorsNumber + "," + myClassAndAttributeSelectorsNumber + "," + myTypeSelectorsAndPseudoElementsNumber;
  }
}
