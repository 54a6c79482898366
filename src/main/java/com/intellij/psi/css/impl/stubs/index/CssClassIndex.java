/*
 * Registers a string-keyed stub index of class selectors under the name in KEY. Lookups by class
 * name go through this key, as CssIndexUtil.processClasses does.
 */
package com.intellij.psi.css.impl.stubs.index;

import com.intellij.psi.css.CssClass;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * Class selectors by name, ".a" as "a".
 */
public final class CssClassIndex extends StringStubIndexExtension<CssClass> {
  public static final StubIndexKey<String, CssClass> KEY = StubIndexKey.createIndexKey("css.class");

  @Override
  public @NotNull StubIndexKey<String, CssClass> getKey() {
    return KEY;
  }
}
