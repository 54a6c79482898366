/*
 * Pairs a browser with a version string, parses and prints the "chrome 49" form, and compares
 * values by browser and then by version text.
 */
package com.intellij.psi.css.descriptor;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/**
 * A browser and the version from which it supports something, written "chrome 49" in the schema.
 */
public final class BrowserVersion {
  public static final BrowserVersion[] EMPTY_ARRAY = new BrowserVersion[0];
  public static final Comparator<BrowserVersion> COMPARATOR =
    Comparator.comparing((BrowserVersion version) -> version.browser).thenComparing(version -> version.version);

  public enum Browser {
    CHROME, SAFARI, FIREFOX, OPERA, EDGE, IE
  }

  @NotNull
  public final Browser browser;
  @NotNull
  public final String version;

  public BrowserVersion(@NotNull Browser browser, @NotNull String version) {
    this.browser = browser;
    this.version = version;
  }

  /** Parses "chrome 49" (or "chrome" with no version) in any case. */
  public static @NotNull BrowserVersion fromString(@NotNull String text) {
    // Splits once at the first whitespace run: "chrome  49 beta" gives "chrome" and "49 beta". An
    // unknown browser name makes valueOf throw IllegalArgumentException.
    String[] parts = text.trim().split("\\s+", 2);
    return new BrowserVersion(Browser.valueOf(parts[0].toUpperCase()), parts.length > 1 ? parts[1] : "");
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof BrowserVersion that && browser == that.browser && version.equals(that.version);
  }

  @Override
  public int hashCode() {
    return 31 * browser.hashCode() + version.hashCode();
  }

  @Override
  public String toString() {
    // Capitalizes the enum name, so EDGE prints "Edge" and IE prints "Ie"; an empty version prints
    // the name alone.
    String name = browser.name().charAt(0) + browser.name().substring(1).toLowerCase();
    return version.isEmpty() ? name : name + " " + version;
  }
}
