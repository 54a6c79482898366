// Stand-in for the host platform: an XML attribute.
package org.jdom;

import org.jetbrains.annotations.NotNull;

public final class Attribute {
  private final String myName;
  private final String myValue;

  /**
   * Checks nothing here; JDOM's constructor rejects illegal names and values.
   */
  Attribute(@NotNull String name, @NotNull String value) {
    myName = name;
    myValue = value;
  }

  public @NotNull String getValue() {
    return myValue;
  }

  public int getIntValue() throws DataConversionException {
    try {
      return Integer.parseInt(myValue.trim());
    }
    catch (NumberFormatException e) {
      throw new DataConversionException(myName, "int");
    }
  }
}
