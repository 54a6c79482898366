/*
 * Holds the attributes shared by CSS element descriptors: id, display name, allowed contexts,
 * browser list, CSS version, description and an optional specification URL, all in final public
 * fields. Equality and hashing cover all seven fields, and compare the arrays by content, so two
 * separately built instances with the same values are equal and hash alike. cloneWithPrefix
 * derives a copy whose id and name gain a prefix while every other value, including the same array
 * objects, is shared.
 */
package com.intellij.psi.css.impl.descriptor;

import com.intellij.psi.css.descriptor.BrowserVersion;
import com.intellij.psi.css.descriptor.CssContextType;
import com.intellij.psi.css.descriptor.CssElementDescriptor;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CssCommonDescriptorData {
  @NotNull
  public final String id;
  @NotNull
  public final String presentableName;
  public final CssContextType @NotNull [] allowedInRules;
  public final BrowserVersion @NotNull [] browsers;
  @NotNull
  public final CssElementDescriptor.CssVersion cssVersion;
  @NotNull
  public final String description;
  @Nullable
  public final String specificationUrl;

  /**
   * The parameter order differs from the field order: the specification URL comes before the
   * description. Both arrays are stored as given, not copied, so later changes to them show
   * through this object.
   */
  public CssCommonDescriptorData(@NotNull String id,
                                 @NotNull String presentableName,
                                 CssContextType @NotNull [] rules,
                                 BrowserVersion @NotNull [] browsers,
                                 @NotNull CssElementDescriptor.CssVersion version,
                                 @Nullable String specificationUrl,
                                 @NotNull String description) {
    this.id = id;
    this.presentableName = presentableName;
    this.allowedInRules = rules;
    this.browsers = browsers;
    this.cssVersion = version;
    this.specificationUrl = specificationUrl;
    this.description = description;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof CssCommonDescriptorData)) return false;
    CssCommonDescriptorData data = (CssCommonDescriptorData)o;
    // Arrays.equals compares element by element in order, so distinct arrays with the same
    // contents match, but the same contexts in another order do not.
    if (!Arrays.equals(allowedInRules, data.allowedInRules)) return false;
    if (!Arrays.equals(browsers, data.browsers)) return false;
    if (cssVersion != data.cssVersion) return false;
    if (!description.equals(data.description)) return false;
    if (!id.equals(data.id)) return false;
    if (!presentableName.equals(data.presentableName)) return false;
    // Null-aware comparison: two null URLs are equal, while a null and a non-null URL are not.
    if (specificationUrl != null ? !specificationUrl.equals(data.specificationUrl) : data.specificationUrl != null) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same fields that equals checks, using the usual multiplier of 31, so equal
    // instances get equal hashes. A null URL contributes 0.
    int result = id.hashCode();
    result = 31 * result + presentableName.hashCode();
    result = 31 * result + Arrays.hashCode(allowedInRules);
    result = 31 * result + Arrays.hashCode(browsers);
    result = 31 * result + cssVersion.hashCode();
    result = 31 * result + description.hashCode();
    result = 31 * result + (specificationUrl != null ? specificationUrl.hashCode() : 0);
    return result;
  }

  @NotNull
  public CssCommonDescriptorData cloneWithPrefix(@NotNull String prefix) {
    // For example, the prefix "-x-" with id "a" and name "A" gives id "-x-a" and name "-x-A"; the
    // context and browser arrays are the same objects as in this instance.
    return new CssCommonDescriptorData(prefix + id, prefix + presentableName, allowedInRules, browsers, cssVersion, specificationUrl, description);
  }
}
