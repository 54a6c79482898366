package com.intellij.psi.css.descriptor.value;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The kinds of value elements in the CSS schema, each with its tag.
 */
public enum CssValueType {
  /**
   * Tags need not match the names: PROPERTY is "property-ref", URI is "url".
   */
  ANGLE("angle"), ANY("any"), COLOR("color"), DECIBEL("decibel"), EXPRESSION("expression"), FLEX("flex"), FREQUENCY("frequency"),
  GROUP("group"), INLINE("inline"), INTEGER("integer"), INVOKE("invoke"), JAVASCRIPT("javascript"), LENGTH("length"), NAME("name"),
  NUMBER("number"), PERCENTAGE("percentage"), POSITION("position"), PROPERTY("property-ref"), RESOLUTION("resolution"),
  SELECTOR("selector"), SEMITONES("semitones"), STRING("string"), TEXT("text"), TIME("time"), URANGE("urange"), URI("url");

  private final String myTag;

  CssValueType(@NotNull String tag) {
    myTag = tag;
  }

  /** The type written with the tag, or null for a tag that is no value. */
  public static @Nullable CssValueType fromTag(@NotNull String tag) {
    for (CssValueType type : values()) {
      // Exact, case-sensitive match: "Length" gives null.
      if (type.myTag.equals(tag)) return type;
    }
    return null;
  }
}
