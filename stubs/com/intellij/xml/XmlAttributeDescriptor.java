// Stand-in for the host platform: what the host knows of an attribute a tag may have.
package com.intellij.xml;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public interface XmlAttributeDescriptor {
  XmlAttributeDescriptor[] EMPTY = new XmlAttributeDescriptor[0];

  String getName();

  /** The element that declares the attribute. */
  PsiElement getDeclaration();

  void init(PsiElement element);

  Object @NotNull [] getDependencies();

  boolean isRequired();

  boolean isFixed();

  boolean hasIdType();

  boolean hasIdRefType();

  String getDefaultValue();

  boolean isEnumerated();

  String[] getEnumeratedValues();
}
