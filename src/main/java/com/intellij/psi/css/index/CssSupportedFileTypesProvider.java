/*
 * Lets plugins register further stylesheet-like file types that the CSS support should handle,
 * through the extension point named in EP_NAME. Each registration supplies a file type, its
 * language, a lexer for indexing and a code style settings class. The static helpers build
 * provider instances from the registered extensions on every call and then search or project them.
 * Css is the implementation for plain CSS.
 */
package com.intellij.psi.css.index;

import com.intellij.lang.Language;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.psi.css.CssFileType;
import com.intellij.psi.css.codeStyle.CssCodeStyleSettings;
import com.intellij.psi.css.impl.util.CssHighlighterLexer;
import com.intellij.serviceContainer.BaseKeyedLazyInstance;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;

public abstract class CssSupportedFileTypesProvider {
  /**
   * Extensions are declared as CssSupportedFileTypesProviderEP beans, which carry the
   * implementation class name.
   */
  public final static ExtensionPointName<CssSupportedFileTypesProviderEP> EP_NAME = ExtensionPointName.create("com.intellij.css.supportedFileTypesProvider");

  /**
   * Each extension bean creates its provider through getInstance, and the list keeps the order of
   * registration.
   */
  public static @Unmodifiable List<CssSupportedFileTypesProvider> getProviders() {
    return ContainerUtil.map(EP_NAME.getExtensionList(), BaseKeyedLazyInstance::getInstance);
  }

  public abstract @NotNull LanguageFileType getSupportedFileType();

  public abstract @NotNull Language getLanguage();

  public abstract @NotNull Lexer getIndexingLexer();

  public abstract @NotNull Class<? extends CssCodeStyleSettings> getCustomCodeStyleSettingsClass();

  /**
   * Returns the first provider, in registration order, whose language equals the given one, or
   * null when none matches.
   */
  public static @Nullable CssSupportedFileTypesProvider findProvider(@NotNull Language language) {
    return ContainerUtil.find(getProviders(), provider -> provider.getLanguage().equals(language));
  }

  /**
   * Collects one file type per registered provider, in registration order; a type registered twice
   * appears twice.
   */
  public static FileType @NotNull [] getSupportedFileTypes() {
    return getProviders().stream().map(CssSupportedFileTypesProvider::getSupportedFileType).toArray(FileType[]::new);
  }

  public static final class Css extends CssSupportedFileTypesProvider {
    @Override
    public @NotNull LanguageFileType getSupportedFileType() {
      return CssFileType.INSTANCE;
    }

    @Override
    public @NotNull Language getLanguage() {
      return CSSLanguage.INSTANCE;
    }

    @Override
    public @NotNull Lexer getIndexingLexer() {
      return new CssHighlighterLexer();
    }

    @Override
    public @NotNull Class<CssCodeStyleSettings> getCustomCodeStyleSettingsClass() {
      return CssCodeStyleSettings.class;
    }
  }
}
