/*
 * Holds CSS formatting options as public fields with defaults: property sort order, hex color case
 * and length, brace placement, value alignment, blank lines, spacing and quote style. The options
 * are stored in a CodeStyleSettings container under a tag name. The static helpers find the
 * stylesheet language of a PSI element and its file-type provider, then fetch that provider's
 * settings class from the containing file's code style. The quote helper turns the result into a
 * quote character.
 */
package com.intellij.psi.css.codeStyle;

import com.intellij.application.options.CodeStyle;
import com.intellij.application.options.codeStyle.properties.CommaSeparatedValues;
import com.intellij.css.util.CssPsiUtilCore;
import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;
import com.intellij.psi.css.index.CssSupportedFileTypesProvider;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssCodeStyleSettings extends CustomCodeStyleSettings {
  @ApiStatus.Internal
  public static final String DEFAULT_PROPERTIES_ORDER = CssCombSortOrder.COMMA_JOINED;

  @CommaSeparatedValues public String PROPERTIES_ORDER = DEFAULT_PROPERTIES_ORDER;

  public boolean HEX_COLOR_UPPER_CASE;
  public boolean HEX_COLOR_LOWER_CASE;
  public boolean HEX_COLOR_LONG_FORMAT;
  public boolean HEX_COLOR_SHORT_FORMAT;

  /**
   * Holds BRACE_ON_LINE_END or BRACE_ON_NEXT_LINE, and VALUE_ALIGNMENT holds one of the
   * VALUE_ALIGN_ constants below.
   */
  public int BRACE_PLACEMENT;
  public int VALUE_ALIGNMENT;
  public int BLANK_LINES_BETWEEN_BLOCKS;
  public int BLANK_LINES_AROUND_NESTED_SELECTOR;
  public boolean KEEP_SINGLE_LINE_BLOCKS;
  public boolean SPACE_AFTER_COLON;
  public boolean SPACE_BEFORE_OPENING_BRACE;
  public boolean ALIGN_CLOSING_BRACE_WITH_PROPERTIES;

  public static final int BRACE_ON_LINE_END = 0;
  public static final int BRACE_ON_NEXT_LINE = 1;

  public static final int VALUE_ALIGN_DO_NOT_ALIGN = 0;
  public static final int VALUE_ALIGN_ON_COLON = 1;
  public static final int VALUE_ALIGN_ON_VALUE = 2;

  public boolean USE_DOUBLE_QUOTES = true;
  public boolean ENFORCE_QUOTES_ON_FORMAT = false;

  {
    HEX_COLOR_UPPER_CASE = false;
    HEX_COLOR_LOWER_CASE = false;
    HEX_COLOR_LONG_FORMAT = false;
    HEX_COLOR_SHORT_FORMAT = false;

    BRACE_PLACEMENT = BRACE_ON_LINE_END;
    VALUE_ALIGNMENT = VALUE_ALIGN_DO_NOT_ALIGN;
    BLANK_LINES_BETWEEN_BLOCKS = 1;
    BLANK_LINES_AROUND_NESTED_SELECTOR = 1;
    KEEP_SINGLE_LINE_BLOCKS = false;
    SPACE_AFTER_COLON = true;
    SPACE_BEFORE_OPENING_BRACE = true;
    ALIGN_CLOSING_BRACE_WITH_PROPERTIES = false;
  }

  @ApiStatus.Internal
  public CssCodeStyleSettings(CodeStyleSettings container) {
    this("CssCodeStyleSettings", container);
  }

  /**
   * Lets subclasses store their options under their own tag, while the public constructor uses
   * "CssCodeStyleSettings".
   */
  protected CssCodeStyleSettings(String tagName, CodeStyleSettings container) {
    super(tagName, container);
  }

  public static @Nullable CssCodeStyleSettings getLanguageSpecificSettings(@NotNull PsiElement context) {
    Language language = CssPsiUtilCore.getStylesheetLanguage(context);
    // Returns null when the element has no stylesheet language or no provider handles that
    // language.
    CssSupportedFileTypesProvider provider = language != null? CssSupportedFileTypesProvider.findProvider(language) : null;
    // The cast requires the provider's settings class to be this class or a subclass of it.
    return provider != null
           ? (CssCodeStyleSettings)CodeStyle.getSettings(context.getContainingFile())
             .getCustomSettings(provider.getCustomCodeStyleSettingsClass())
           : null;
  }

  public static char getLanguageSpecificQuote(@NotNull PsiElement context) {
    CssCodeStyleSettings lss = getLanguageSpecificSettings(context);
    // Falls back to a double quote when no settings are found, so only an explicit
    // USE_DOUBLE_QUOTES of false gives a single quote.
    return lss != null && !lss.USE_DOUBLE_QUOTES ? '\'' : '"';
  }
}
