// Stand-in for the host platform: an attribute value that does not convert to the asked type.
package org.jdom;

public class DataConversionException extends Exception {
  public DataConversionException(String name, String type) {
    super("Cannot convert attribute " + name + " to " + type);
  }
}
