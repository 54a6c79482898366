// Stand-in for the host platform: an XML parse failure.
package org.jdom;

public class JDOMException extends Exception {
  public JDOMException(String message, Throwable cause) {
    super(message, cause);
  }
}
