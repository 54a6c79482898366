// Stand-in for the host platform: an attribute descriptor that takes part in renaming its declaration.
package com.intellij.xml.impl;

import com.intellij.xml.XmlAttributeDescriptor;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface XmlAttributeDescriptorEx extends XmlAttributeDescriptor {
  /** The attribute's new name when its declaration is renamed; null to keep it. */
  @Nullable String handleTargetRename(@NotNull @NonNls String newTargetName);
}
