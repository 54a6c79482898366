/*
 * Registers a string-keyed stub index of id selectors under the name in KEY. Lookups by id name go
 * through this key, as CssIndexUtil.processIds does.
 */
package com.intellij.psi.css.impl.stubs.index;

import com.intellij.psi.css.CssIdSelector;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * Id selectors by name, "#b" as "b".
 */
public final class CssIdIndex extends StringStubIndexExtension<CssIdSelector> {
  public static final StubIndexKey<String, CssIdSelector> KEY = StubIndexKey.createIndexKey("css.id");

  @Override
  public @NotNull StubIndexKey<String, CssIdSelector> getKey() {
    return KEY;
  }
}
