/*
 * Extension bean that names a CssSupportedFileTypesProvider implementation and an optional numeric
 * version.
 */
package com.intellij.psi.css.index;

import com.intellij.serviceContainer.BaseKeyedLazyInstance;
import com.intellij.util.xmlb.annotations.Attribute;

import org.jetbrains.annotations.Nullable;

public class CssSupportedFileTypesProviderEP extends BaseKeyedLazyInstance<CssSupportedFileTypesProvider> {
  @Attribute("implementation")
  public String implementationClass;

  @Attribute("version")
  @Nullable
  public String version;

  @Override
  protected @Nullable String getImplementationClassName() {
    return implementationClass;
  }

  /**
   * A missing version attribute counts as 1. A value that is not an integer makes parseInt throw
   * NumberFormatException.
   */
  public int getVersion(){
    return version != null ? Integer.parseInt(version) : 1;
  }
}
