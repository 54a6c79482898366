// Stand-in for the host platform: base of attribute descriptors.
package com.intellij.xml.impl;

import com.intellij.xml.XmlAttributeDescriptor;

public abstract class BasicXmlAttributeDescriptor implements XmlAttributeDescriptor {
  @Override
  public String toString() {
    return getName();
  }
}
