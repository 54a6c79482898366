package com.intellij.lang.css;

import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The CSS dialects a folder or file can be in; its name is what {@link CssDialectMappings} maps folders to and
 * what {@link CssDialectPusher} pushes.
 */
public enum CssDialect {
  CLASSIC;

  public @NotNull String getName() {
    // The name is the constant's own, e.g. "CLASSIC", and is what the mappings store.
    return name();
  }

  /**
   * The dialect of a module's files that nothing maps: the classic one. Null for no module.
   */
  public static @Nullable CssDialect getDefaultDialect(@Nullable Module module) {
    // With no module there is no default dialect.
    return module != null ? CLASSIC : null;
  }
}
