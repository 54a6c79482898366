/*
 * Base for descriptors that own a value grammar, such as properties. It stores one value
 * descriptor and makes two views of it by visiting its tree. One view is a one-line formal syntax
 * from the parameter-info visitor. The other is an ordered map from escaped value names to their
 * descriptions. Equality and hashing extend the common descriptor checks with the value
 * descriptor.
 */
package com.intellij.psi.css.impl.descriptor;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.css.descriptor.CssValueOwnerDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.impl.descriptor.value.CssGroupValue;
import com.intellij.psi.css.impl.descriptor.value.CssValueDescriptorVisitorImpl;
import com.intellij.psi.css.impl.descriptor.visitor.CssParameterInfoValueDescriptorsVisitor;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CssValueOwnerDescriptorImpl extends CssElementDescriptorBase implements CssValueOwnerDescriptor {
  @NotNull
  private final CssValueDescriptor myValueDescriptor;

  protected CssValueOwnerDescriptorImpl(@NotNull CssCommonDescriptorData commonDescriptorData, @NotNull CssValueDescriptor valueDescriptor) {
    super(commonDescriptorData);
    myValueDescriptor = valueDescriptor;
  }

  @Override
  public @NotNull CssValueDescriptor getValueDescriptor() {
    return myValueDescriptor;
  }

  public @Nullable String getFormalSyntax() {
    // The visitor writes the grammar as parameter-info text, and its result is read back after
    // accept has walked the whole tree.
    final CssParameterInfoValueDescriptorsVisitor paramInfoVisitor = new CssParameterInfoValueDescriptorsVisitor(null, true, true);

    myValueDescriptor.accept(paramInfoVisitor);

    // drop the trailing CSS-wide keywords from the syntax text
    return StringUtil.trimEnd(paramInfoVisitor.getParameterInfo(), " | [initial | inherit | unset | revert]");
  }

  /**
   * Walks the whole value tree depth-first. A group is recorded before its children, so the map
   * follows the order of the grammar. Values with an empty description are skipped. A repeated
   * name overwrites the earlier description but keeps the key's first position. The result is
   * always a map, and it is empty if no value has a description.
   */
  public @Nullable Map<String, String> getValuesDescription() {
    final Map<String, String> result = new LinkedHashMap<>();

    myValueDescriptor.accept(new CssValueDescriptorVisitorImpl() {
      @Override
      public void visitGroupValue(@NotNull CssGroupValue groupValue) {
        visitValue(groupValue);
        // Without this call the walk would stop at the group and its children would never be
        // recorded.
        groupValue.acceptChildren(this);
      }

      @Override
      public void visitValue(@NotNull CssValueDescriptor value) {
        final String description = value.getDescription();
        if (!description.isEmpty()) {
          // The key is the presentable name escaped for XML, so a name like "<length>" becomes
          // "&lt;length&gt;" and can go into HTML unchanged.
          result.put(StringUtil.escapeXmlEntities(value.getPresentableName()), description);
        }
      }
    });

    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof CssValueOwnerDescriptorImpl)) return false;
    if (!super.equals(o)) return false;

    CssValueOwnerDescriptorImpl that = (CssValueOwnerDescriptorImpl)o;

    // Equal only when the superclass state matches and the two value descriptors are equal by
    // their own equals.
    if (!myValueDescriptor.equals(that.myValueDescriptor)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the superclass hash with the value descriptor's hash using a multiplier of 31,
    // matching the fields that equals checks.
    int result = super.hashCode();
    result = 31 * result + myValueDescriptor.hashCode();
    return result;
  }
}
