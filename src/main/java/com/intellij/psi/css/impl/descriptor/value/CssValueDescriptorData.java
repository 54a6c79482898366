/*
 * Immutable bundle of the value-specific settings for a CSS value descriptor: how many times the
 * value may occur, whether and since which version it is obsolete, whether completion offers it,
 * its parent and excluded value, and whether repeats are comma-separated. Fields are
 * package-private so CssValueDescriptorBase reads them directly, and equals and hashCode let
 * descriptors built from equal settings compare as equal.
 */
package com.intellij.psi.css.impl.descriptor.value;

import com.intellij.psi.css.descriptor.CssElementDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;

import org.jetbrains.annotations.Nullable;

public class CssValueDescriptorData {
  final boolean showInCompletion;
  final int minOccur;
  final int maxOccur;
  @Nullable
  final CssElementDescriptor.CssVersion obsoleteVersion;
  @Nullable
  final String obsoleteTooltip;
  @Nullable
  final CssValueDescriptor parent;
  @Nullable
  final CssValueDescriptor exclusion;
  final boolean commaSeparated;

  /**
   * Arguments are stored as given, with no range or null checks.
   */
  public CssValueDescriptorData(boolean showInCompletion,
                                int minOccur,
                                int maxOccur,
                                @Nullable CssElementDescriptor.CssVersion obsoleteVersion,
                                @Nullable String obsoleteTooltip,
                                @Nullable CssValueDescriptor parent,
                                @Nullable CssValueDescriptor exclusion,
                                boolean commaSeparated) {
    this.showInCompletion = showInCompletion;
    this.minOccur = minOccur;
    this.maxOccur = maxOccur;
    this.obsoleteVersion = obsoleteVersion;
    this.obsoleteTooltip = obsoleteTooltip;
    this.exclusion = exclusion;
    this.parent = parent;
    this.commaSeparated = commaSeparated;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (!(o instanceof CssValueDescriptorData)) return false;

    final CssValueDescriptorData data = (CssValueDescriptorData)o;

    // Compares occurrence bounds, completion flag, exclusion, tooltip and obsolete version;
    // hashCode below folds in exactly these six fields, so objects equal here always hash alike.
    if (maxOccur != data.maxOccur) return false;
    if (minOccur != data.minOccur) return false;
    if (showInCompletion != data.showInCompletion) return false;
    if (exclusion != null ? !exclusion.equals(data.exclusion) : data.exclusion != null) return false;
    if (obsoleteTooltip != null ? !obsoleteTooltip.equals(data.obsoleteTooltip) : data.obsoleteTooltip != null) return false;
    if (obsoleteVersion != data.obsoleteVersion) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Starts from 1 or 0 for the completion flag, then adds each field as 31 * result + h, using 0
    // for a null field; for example, showInCompletion true, minOccur 0 and maxOccur 1 give 1, then
    // 31, then 962 before the nullable fields are added.
    int result = (showInCompletion ? 1 : 0);
    result = 31 * result + minOccur;
    result = 31 * result + maxOccur;
    result = 31 * result + (obsoleteVersion != null ? obsoleteVersion.hashCode() : 0);
    result = 31 * result + (obsoleteTooltip != null ? obsoleteTooltip.hashCode() : 0);
    result = 31 * result + (exclusion != null ? exclusion.hashCode() : 0);
    return result;
  }
}
