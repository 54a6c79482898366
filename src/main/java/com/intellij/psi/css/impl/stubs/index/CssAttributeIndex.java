package com.intellij.psi.css.impl.stubs.index;

import com.intellij.psi.css.CssAttribute;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * Attribute selectors by tag and attribute name, "div[data-x]" as "div.data-x" and "[data-x]" as "*.data-x".
 */
public final class CssAttributeIndex extends StringStubIndexExtension<CssAttribute> {
  /**
   * A selector without a tag is filed under "*", so a lookup under "div.data-x" does not find
   * "[data-x]".
   */
  public static final StubIndexKey<String, CssAttribute> KEY = StubIndexKey.createIndexKey("css.attribute");

  @Override
  public @NotNull StubIndexKey<String, CssAttribute> getKey() {
    return KEY;
  }
}
