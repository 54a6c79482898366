/*
 * Describes a media feature. It extends the shared value-owner description with what the feature
 * applies to and which media groups it belongs to.
 */
package com.intellij.psi.css.impl.descriptor;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.css.CssMediaFeatureDescriptor;
import com.intellij.psi.css.descriptor.CssMediaGroup;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CssMediaFeatureDescriptorImpl extends CssValueOwnerDescriptorImpl implements CssMediaFeatureDescriptor {
  @Nullable
  private final String myAppliesToValue;
  private final CssMediaGroup @NotNull [] myMediaGroups;

  public CssMediaFeatureDescriptorImpl(@Nullable String appliesToValue,
                                       CssMediaGroup @NotNull [] mediaGroups,
                                       @NotNull CssCommonDescriptorData commonDescriptorData,
                                       @NotNull CssValueDescriptor valueDescriptor) {
    super(commonDescriptorData, valueDescriptor);
    myAppliesToValue = appliesToValue;
    myMediaGroups = mediaGroups;
  }

  @Override
  protected void fillWithAttributesDescription(@NotNull StringBuilder builder) {
    super.fillWithAttributesDescription(builder);
    // The "Applies to" line is written only when a value is set; both null and an empty string
    // skip it.
    if (!StringUtil.isEmpty(myAppliesToValue)) {
      builder.append("Applies to: ").append(myAppliesToValue).append("<br/>");
    }
    // The Media line is always written, even with no groups, which gives just "Media: <br/>". Each
    // group's name is lower-cased and joined with ", ", so groups named A and B give "Media: a,
    // b<br/>".
    builder.append("Media: ").append(StringUtil.join(myMediaGroups, group -> StringUtil.toLowerCase(group.name()), ", ")).append("<br/>");
  }
}
