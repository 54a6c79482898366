/*
 * Holds the known CSS term types as constants. Each construction registers its name with
 * CssTermTypeImpl, so initialising this class fills the registry that find reads.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssTermType;

public final class CssTermTypes {
  /**
   * Touching ANGLE is how find forces this class to initialise. Class initialisation runs every
   * constant below in order, so all of them are registered before the lookup.
   */
  public static final CssTermType ANGLE = new CssTermTypeImpl("angle");
  public static final CssTermType COLOR = new CssTermTypeImpl("color");
  public static final CssTermType COUNTER = new CssTermTypeImpl("counter");
  public static final CssTermType DECIBEL = new CssTermTypeImpl("decibel");
  public static final CssTermType FLEX = new CssTermTypeImpl("flex");
  public static final CssTermType FREQUENCY = new CssTermTypeImpl("frequency");
  public static final CssTermType IDENT = new CssTermTypeImpl("ident");
  public static final CssTermType INTEGER = new CssTermTypeImpl("integer");
  public static final CssTermType LENGTH = new CssTermTypeImpl("length");
  /**
   * The negative variants are separate types with their own names, distinct from ANGLE, LENGTH,
   * NUMBER and PERCENTAGE.
   */
  public static final CssTermType NEGATIVE_ANGLE = new CssTermTypeImpl("negative angle");
  public static final CssTermType NEGATIVE_LENGTH = new CssTermTypeImpl("negative length");
  public static final CssTermType NEGATIVE_NUMBER = new CssTermTypeImpl("negative number");
  public static final CssTermType NEGATIVE_PERCENTAGE = new CssTermTypeImpl("negative percentage");
  public static final CssTermType NUMBER = new CssTermTypeImpl("number");
  /**
   * Names may contain spaces, and find needs the exact string, as in "number with unknown unit".
   */
  public static final CssTermType NUMBER_WITH_UNKNOWN_UNIT = new CssTermTypeImpl("number with unknown unit");
  public static final CssTermType PERCENTAGE = new CssTermTypeImpl("percentage");
  public static final CssTermType RECT = new CssTermTypeImpl("rect");
  public static final CssTermType RESOLUTION = new CssTermTypeImpl("resolution");
  public static final CssTermType SEMITONES = new CssTermTypeImpl("semitones");
  public static final CssTermType STRING = new CssTermTypeImpl("string");
  public static final CssTermType TIME = new CssTermTypeImpl("time");
  public static final CssTermType TOGGLE = new CssTermTypeImpl("toggle");
  public static final CssTermType UNICODE_RANGE = new CssTermTypeImpl("unicode range");
  public static final CssTermType URI = new CssTermTypeImpl("uri");
  public static final CssTermType VAR = new CssTermTypeImpl("var");

  /**
   * Private constructor: only the constants are used, never an instance.
   */
  private CssTermTypes() {
  }
}
