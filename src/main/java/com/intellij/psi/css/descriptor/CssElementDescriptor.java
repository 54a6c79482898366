package com.intellij.psi.css.descriptor;

import com.intellij.psi.PsiElement;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Something the CSS schema describes: a property, function, pseudo-selector, media feature or
 * value.
 */
public interface CssElementDescriptor {
  /**
   * The specification level that declares an element, as written in the schema's declared-in
   * attribute ("2.1", "3.0"...).
   */
  enum CssVersion {
    /**
     * Declared oldest to newest with UNKNOWN lowest; CssVersionDescriptorComparator relies on this
     * to put the latest first and unknown last.
     */
    UNKNOWN(""), CSS_1_0("1.0"), CSS_2_0("2.0"), CSS_2_1("2.1"), CSS_3_0("3.0"), CSS_4_0("4.0");

    private final String myValue;

    CssVersion(@NotNull String value) {
      myValue = value;
    }

    /** The version written as text; unknown or missing text gives UNKNOWN. */
    public static @NotNull CssVersion fromString(@Nullable String text) {
      for (CssVersion version : values()) {
        // UNKNOWN is skipped so no text maps to it directly; null text matches nothing and falls
        // through to UNKNOWN.
        if (version != UNKNOWN && version.myValue.equals(text)) return version;
      }
      return UNKNOWN;
    }

    public @NotNull String getPresentableName() {
      // E.g. CSS_2_1 shows as "CSS 2.1".
      return this == UNKNOWN ? "unknown" : "CSS " + myValue;
    }
  }

  @NotNull
  String getId();

  @NotNull
  String getPresentableName();

  @NotNull
  String getDescription();

  @NotNull
  CssVersion getCssVersion();

  CssContextType @NotNull [] getAllowedContextTypes();

  boolean isAllowedInContextType(@NotNull CssContextType contextType);

  BrowserVersion @NotNull [] getBrowsers();

  @Nullable
  String getSpecificationUrl();

  @Nullable
  Icon getIcon();

  @NotNull
  String getElementTypeName();

  @Nullable
  String getDocumentationString(@Nullable PsiElement context);
}
