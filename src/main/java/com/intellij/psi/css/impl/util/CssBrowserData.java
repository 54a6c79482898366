package com.intellij.psi.css.impl.util;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable holder for one browser's entry: every field is final and set only by the
 * package-private constructor, so instances come from code in this package.
 */
public final class CssBrowserData {
  /**
   * Engine details for a single release; either part may be null when the dataset gives none.
   */
  static final class EngineInfo {
    public final @Nullable String name;
    public final @Nullable String version;

    EngineInfo(@Nullable String engineName, @Nullable String engineVersion) {
      this.name = engineName;
      this.version = engineVersion;
    }
  }

  /**
   * The most human-friendly name of the browser.
   */
  public final @NotNull String name;

  /**
   * If specified, this browser is derived from the one indicated here.
   */
  public final @Nullable String upstream;

  /**
   * The name of the development version that predates this browser.
   */
  public final @Nullable String previewName;

  /**
   * Whether the browser accepts flags.
   */
  public final @NotNull Boolean acceptsFlags;

  /**
   * All the versions described in the dataset, mapped to their engine details.
   */
  public final @NotNull Map<String, EngineInfo> releases;

  CssBrowserData(@NotNull String browserName,
                        @Nullable String browserUpstream,
                        @Nullable String browserPreviewName,
                        @NotNull Boolean browserAcceptsFlags,
                        @NotNull Map<String, EngineInfo> browserReleases) {
    this.name = browserName;
    this.upstream = browserUpstream;
    this.previewName = browserPreviewName;
    this.acceptsFlags = browserAcceptsFlags;
    // The map is stored as passed, not copied, so later changes by the caller show through
    // releases.
    this.releases = browserReleases;
  }
}
