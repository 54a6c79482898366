/*
 * Registers a string-keyed stub index of custom mixins, named by KEY. Both the entries put into
 * this index and any lookups must use this same key.
 */
package com.intellij.psi.css.impl.stubs.index;

import com.intellij.psi.css.CssCustomMixin;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * Custom mixins ("--m: {...}") by name without its "--", as "m".
 */
public final class CssCustomMixinIndex extends StringStubIndexExtension<CssCustomMixin> {
  public static final StubIndexKey<String, CssCustomMixin> KEY = StubIndexKey.createIndexKey("css.custom.mixin");

  @Override
  public @NotNull StubIndexKey<String, CssCustomMixin> getKey() {
    return KEY;
  }
}
