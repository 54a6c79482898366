/*
 * Registers a string-keyed stub index of custom property declarations, whose values are typed as
 * CssDeclaration. Entries and lookups for custom properties go through KEY.
 */
package com.intellij.psi.css.impl.stubs.index;

import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * Custom property declarations by name with its "--", as "--x".
 */
public final class CssCustomPropertyIndex extends StringStubIndexExtension<CssDeclaration> {
  public static final StubIndexKey<String, CssDeclaration> KEY = StubIndexKey.createIndexKey("css.custom.property.declaration");

  @Override
  public @NotNull StubIndexKey<String, CssDeclaration> getKey() {
    return KEY;
  }
}
