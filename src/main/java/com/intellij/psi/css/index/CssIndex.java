/*
 * Builds a file-based index that maps string keys to the character offsets where they occur. Keys
 * are derived from hex colors, rgb() values, animation and keyframes names, font names and
 * comma-separated font lists, found in CSS text and in HTML style blocks and style attributes. The
 * indexer picks a language, using the template data language for template files. indexValues then
 * picks a lexer for that language, and indexCss walks the tokens, calling color, keyframes and
 * animation helpers that may advance the shared lexer themselves. Every hit goes through one
 * CssIndexCallback, which turns a type and value into a key and appends the offset.
 */
package com.intellij.psi.css.index;

import com.intellij.ide.highlighter.HtmlFileType;
import com.intellij.ide.highlighter.XHtmlFileType;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.lang.xhtml.XHTMLLanguage;
import com.intellij.lexer.FilterLexer;
import com.intellij.lexer.HtmlLexer;
import com.intellij.lexer.Lexer;
import com.intellij.lexer.XHtmlLexer;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.util.CssHighlighterLexer;
import com.intellij.psi.templateLanguages.TemplateLanguage;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.util.Consumer;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.FactoryMap;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.DataInputOutputUtil;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CssIndex extends FileBasedIndexExtension<String, IntList> {

  /**
   * Identifier under which the platform stores and queries this index; getName returns it.
   */
  public static final ID<String, IntList> CSS_INDEX = ID.create("CssIndex");

  /**
   * True for language file types other than plain HTML whose language is a template language or a
   * kind of HTML and has a registered parser definition; the input filter uses it to pull such
   * types from the registry.
   */
  static boolean isHtmlLikeOrSupportedTemplateLanguage(FileType fileType) {
    if (fileType instanceof LanguageFileType && fileType != HtmlFileType.INSTANCE) {
      final Language language = ((LanguageFileType)fileType).getLanguage();
      if ((language instanceof TemplateLanguage || language.isKindOf(HTMLLanguage.INSTANCE)) && LanguageParserDefinitions.INSTANCE.forLanguage(language) != null) {
        return true;
      }
    }
    return false;
  }

  /**
   * Case-insensitive match on the two property names whose values are scanned for font names.
   */
  public static boolean isFontOrFontFamily(String propertyName) {
    return propertyName.equalsIgnoreCase("font-family") || propertyName.equalsIgnoreCase("font");
  }

  @NotNull
  @Override
  public ID<String, IntList> getName() {
    return CSS_INDEX;
  }

  @NotNull
  @Override
  public DataIndexer<String, IntList, FileContent> getIndexer() {
    // A fresh map is built per file; FactoryMap creates an empty offset list the first time a key
    // is read, so the callback can append without checking for presence.
    return inputData -> {
      final Map<String, IntList> result = FactoryMap.create(o -> new IntArrayList());
      FileType fileType = inputData.getFileType();

      // Files whose type has no language produce an empty map.
      if (!(fileType instanceof LanguageFileType)) return result;

      Language language = ((LanguageFileType)fileType).getLanguage();

      // For template files the view provider's template data language decides the lexer, so a
      // template whose data language is HTML is scanned as HTML; with any other view provider the
      // template language itself is used.
      if (language instanceof TemplateLanguage) {
        FileViewProvider viewProvider = inputData.getPsiFile().getViewProvider();
        if (viewProvider instanceof TemplateLanguageFileViewProvider) {
          language = ((TemplateLanguageFileViewProvider)viewProvider).getTemplateDataLanguage();
        }
      }

      final boolean indexingCss = language == CSSLanguage.INSTANCE;
      indexValues(language, inputData.getContentAsText(), new CssIndexCallback() {
        @Override
        void index(int offset, @Nullable CssIndexValue type, @NotNull String value) {
          // A null type is stored under COLOR's key, while the original type is still passed on so
          // the rule below can tell the two cases apart.
          addValue(offset, ObjectUtils.notNull(type, CssIndexValue.COLOR), value, type);
        }

        private void addValue(int offset, CssIndexValue type, String value, CssIndexValue originalValueType) {
          IntList list = result.get(type.indexKey(value));
          // In CSS files, entries with a null type or ANIMATION keep only their first offset per
          // key, so a name repeated in one stylesheet is recorded once; other types, and every
          // type in non-CSS files, record each occurrence.
          if (indexingCss && (originalValueType == null || originalValueType == CssIndexValue.ANIMATION) && !list.isEmpty()) return;
          list.add(offset);
        }
      });
      return result;
    };
  }

  @NotNull
  @Override
  public KeyDescriptor<String> getKeyDescriptor() {
    return EnumeratorStringDescriptor.INSTANCE;
  }

  @NotNull
  @Override
  public DataExternalizer<IntList> getValueExternalizer() {
    return myValueExternalizer;
  }

  @NotNull
  @Override
  public FileBasedIndex.InputFilter getInputFilter() {
    // A file's type must be among these to be indexed: XHTML, HTML, the types from CSS support
    // providers, and any registered type passing isHtmlLikeOrSupportedTemplateLanguage.
    return new FileBasedIndex.FileTypeSpecificInputFilter() {
      @Override
      public void registerFileTypesUsedForIndexing(@NotNull Consumer<? super FileType> fileTypeSink) {
        fileTypeSink.consume(XHtmlFileType.INSTANCE);
        fileTypeSink.consume(HtmlFileType.INSTANCE);
        for (CssSupportedFileTypesProvider provider : CssSupportedFileTypesProvider.getProviders()) {
          fileTypeSink.consume(provider.getSupportedFileType());
        }

        for (FileType fileType : FileTypeRegistry.getInstance().getRegisteredFileTypes()) {
          if (isHtmlLikeOrSupportedTemplateLanguage(fileType)) {
            fileTypeSink.consume(fileType);
          }
        }
      }

      @Override
      public boolean acceptInput(@NotNull VirtualFile file) {
        // Within those types, only files in the local file system are accepted.
        return file.isInLocalFileSystem();
      }
    };
  }

  @Override
  public boolean dependsOnFileContent() {
    return true;
  }

  @Override
  public int getVersion() {
    // Base version plus the sum of each provider extension's version, so a changed provider
    // version changes the total and causes the index to be rebuilt.
    int result = 38;
    for (CssSupportedFileTypesProviderEP each : CssSupportedFileTypesProvider.EP_NAME.getExtensionList()) {
      result += each.getVersion();
    }
    return result;
  }

  /**
   * Stores the list size and then each offset; read consumes them in the same order and presizes
   * the list from the count.
   */
  private final DataExternalizer<IntList> myValueExternalizer = new DataExternalizer<>() {
    @Override
    public void save(@NotNull DataOutput out, IntList values) throws IOException {
      int count = values.size();
      DataInputOutputUtil.writeINT(out, count);
      for (int i = 0; i < count; i++) {
        DataInputOutputUtil.writeINT(out, values.getInt(i));
      }
    }

    @Override
    public IntList read(@NotNull DataInput in) throws IOException {
      int count = DataInputOutputUtil.readINT(in);
      IntArrayList result = new IntArrayList(count);
      for (int i = 0; i < count; i++) {
        result.add(DataInputOutputUtil.readINT(in));
      }
      return result;
    }
  };

  private static void indexValues(@NotNull Language language,
                                  @NotNull CharSequence input,
                                  @NotNull CssIndexCallback callback) {

    // HTML-kind and XHTML text is lexed with the matching HTML lexer, with whitespace tokens
    // filtered out so the helpers' lookahead lands on meaningful tokens. blockInitial true means
    // the top level is color-indexed until a style tag.
    if (language.isKindOf(HTMLLanguage.INSTANCE) || language == XHTMLLanguage.INSTANCE) {
      Lexer htmlLexer = language != XHTMLLanguage.INSTANCE ? new HtmlLexer(true) : new XHtmlLexer(true);
      Lexer lexer = new FilterLexer(htmlLexer, type -> XmlTokenType.XML_WHITE_SPACE == type ||
                                                       XmlTokenType.XML_REAL_WHITE_SPACE == type ||
                                                       XmlTokenType.TAG_WHITE_SPACE == type);
      lexer.start(input);
      indexCss(input, callback, lexer, true);
    }

    // Independently of the HTML pass, a provider registered for the language supplies its own
    // lexer, so one language can be scanned by both passes.
    CssSupportedFileTypesProvider provider = CssSupportedFileTypesProvider.findProvider(language);

    if (provider != null){
      Lexer lexer = provider.getIndexingLexer();
      lexer.start(input);
      indexCss(input, callback, lexer, false);
    }
  }

  /**
   * Works in one of two modes, chosen by lexer type. With a CssHighlighterLexer each token is
   * checked for colors, keyframes, animation-name values and font values; with any other lexer,
   * tags and attributes are tracked and style content is handed to indexSubCss. The loop advances
   * once per iteration, except where a branch has already moved the lexer and uses continue to
   * handle the new current token.
   */
  private static void indexCss(CharSequence input, CssIndexCallback callback, Lexer lexer, boolean blockInitial) {
    IElementType tokenType = lexer.getTokenType();
    CssHighlighterLexer cssLexer = lexer instanceof CssHighlighterLexer ? (CssHighlighterLexer)lexer : null;
    final boolean isCssLexer = cssLexer != null;

    // Font state: the pack collects the raw text of a whole font value with ", " between names,
    // and is indexed at the end of the value only if it held a comma.
    StringBuilder fontFamilyPack = new StringBuilder();
    int fontFamilyPackTokenStart = 0;
    boolean fontFamilyPackHasMoreThanOneFontName = false;

    // Whether tokens in the HTML pass go through color indexing; a style tag clears it and a body
    // tag sets it.
    boolean block = blockInitial;
    boolean afterAnimationNameProperty = false;
    boolean afterFontOrFontFamilyProperty = false;
    CharSequence lastAttrName = null;

    while (tokenType != null) {
      if (isCssLexer) {
        if (tokenType == CssElementTypes.CSS_COLOR || tokenType == CssElementTypes.CSS_FUNCTION_TOKEN) {
          indexColorValue(lexer, input, callback);
        } else if (indexKeyframes(lexer, input, callback)) {
          if (tokenType == CssElementTypes.CSS_PROPERTY_NAME) {
            CharSequence value = input.subSequence(lexer.getTokenStart(), lexer.getTokenEnd());
            String propertyName = value.toString();
            afterAnimationNameProperty = "animation-name".equalsIgnoreCase(propertyName);
            afterFontOrFontFamilyProperty = isFontOrFontFamily(propertyName);
            // The font list is recorded at the end of the property name.
            fontFamilyPackTokenStart = lexer.getTokenEnd();
          } else if (afterAnimationNameProperty && tokenType == CssElementTypes.CSS_PROPERTY_VALUE) {
            // Only the first value token after animation-name is indexed as an animation name.
            indexAnimationName(cssLexer, input, callback, false);
            afterAnimationNameProperty = false;
          } else if (afterFontOrFontFamilyProperty) {
            // Text is consumed from a name token until a comma or a token that is neither blank,
            // ident nor property value. The font name is the trimmed, unquoted source span up to
            // the last consumed token. For font-family: "Open Sans", Arial; lexed as string,
            // comma, whitespace and ident, this records Open Sans and Arial, then the pack "Open
            // Sans", Arial at the semicolon.
            if (cssLexer.isPropertyValueAllowed() && (tokenType == CssElementTypes.CSS_IDENT || tokenType == CssElementTypes.CSS_STRING_TOKEN ||
                                                      tokenType == CssElementTypes.CSS_PROPERTY_VALUE || tokenType == CssElementTypes.CSS_UNIT)) {
              int tokenStart = cssLexer.getTokenStart();
              int tokenEnd = cssLexer.getTokenEnd();
              fontFamilyPack.append(input.subSequence(tokenStart, cssLexer.getTokenEnd()));
              while (tokenType != null) {
                cssLexer.advance();
                tokenType = cssLexer.getTokenType();
                if (tokenType == CssElementTypes.CSS_COMMA) {
                  fontFamilyPack.append(", ");
                  fontFamilyPackHasMoreThanOneFontName = true;
                  break;
                }
                if (StringUtil.isEmptyOrSpaces(cssLexer.getTokenText())) fontFamilyPack.append(' ');
                else if (tokenType == CssElementTypes.CSS_IDENT || tokenType == CssElementTypes.CSS_PROPERTY_VALUE) fontFamilyPack.append(cssLexer.getTokenText());
                else break;
                tokenEnd = cssLexer.getTokenEnd();
              }

              String fontFamily = input.subSequence(tokenStart, tokenEnd).toString().trim();
              fontFamily = StringUtil.unquoteString(fontFamily);
              if (!fontFamily.isEmpty()) {
                callback.index(tokenStart, CssIndexValue.FONT_FAMILY, fontFamily);
              }
              // No advance here: the token that stopped the inner loop is handled on the next
              // iteration, where a terminating token flushes the pack.
              continue;
            }
            // Any non-blank token other than a comma or colon ends the value: the pack is indexed
            // if it holds more than one name, and all font state is reset for the next property.
            if (tokenType != CssElementTypes.CSS_COMMA && tokenType != CssElementTypes.CSS_COLON && !StringUtil.isEmptyOrSpaces(lexer.getTokenText())) {
              afterFontOrFontFamilyProperty = false;
              if (!fontFamilyPack.isEmpty() && fontFamilyPackHasMoreThanOneFontName) {
                callback.index(fontFamilyPackTokenStart, CssIndexValue.FONT_FAMILY_PACK, fontFamilyPack.toString().trim());
              }
              fontFamilyPackTokenStart = 0;
              fontFamilyPackHasMoreThanOneFontName = false;
              fontFamilyPack.setLength(0);
            }
          }
        } else {
          tokenType = lexer.getTokenType();
          continue;
        }
      } else {
        if (XmlTokenType.XML_TAG_NAME == tokenType) {
          // Clearing the attribute name on each tag ties an attribute value only to a name inside
          // the same tag.
          lastAttrName = null;
          String name = input.subSequence(lexer.getTokenStart(), lexer.getTokenEnd()).toString();
          if ("style".equalsIgnoreCase(name)) {
            // The lexer skips to the end of the opening tag. CSS then runs to the start of the
            // closing style tag, with other closing tags in between skipped. If none is found,
            // endCss stays at the last closing-tag start seen, or at startCss.
            block = false; // style block
            // read content
            while (lexer.getTokenType() != null && lexer.getTokenType() != XmlTokenType.XML_TAG_END) lexer.advance();
            int startCss = lexer.getTokenEnd();
            int endCss = startCss;
            while (lexer.getTokenType() != null) {
              if (lexer.getTokenType() == XmlTokenType.XML_END_TAG_START) {
                endCss = lexer.getTokenStart();
                lexer.advance();
                if (lexer.getTokenType() == XmlTokenType.XML_TAG_NAME) {
                  String endTagName = input.subSequence(lexer.getTokenStart(), lexer.getTokenEnd()).toString();
                  if ("style".equalsIgnoreCase(endTagName)) {
                    break;
                  }
                }
              }
              lexer.advance();
            }
            // Empty style content is not lexed.
            if (startCss < endCss) {
              indexSubCss(input, callback, startCss, endCss, false);
            }
          } else if ("body".equalsIgnoreCase(name)) {
            block = true;
          }
        } else if (XmlTokenType.XML_NAME == tokenType) {
          lastAttrName = input.subSequence(lexer.getTokenStart(), lexer.getTokenEnd());
        }
        if (XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN == tokenType && lastAttrName != null) {
          String name = lastAttrName.toString();
          // The value of a style attribute is lexed as embedded CSS.
          if ("style".equalsIgnoreCase(name)) {
            indexSubCss(input, callback, lexer.getTokenStart(), lexer.getTokenEnd(), true);
          }
        }
        // Color indexing on the current token runs only while inside a block.
        index(lexer, block, input, callback);
      }
      lexer.advance();
      tokenType = lexer.getTokenType();
    }
  }

  /**
   * Starts a new CSS lexer over [start, end) of the same input, so offsets stay relative to the
   * whole file. Attribute values start in the lexer's embedded state for attribute content; style
   * blocks start in state 0.
   */
  private static void indexSubCss(CharSequence input, CssIndexCallback callback, int start, int end, boolean blockInitial) {
    CssHighlighterLexer styleBlockLexer = new CssHighlighterLexer();
    styleBlockLexer.start(input, start, end, blockInitial ? styleBlockLexer.getEmbeddedInitialState(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN) : 0);
    indexCss(input, callback, styleBlockLexer, blockInitial);
  }

  private static void index(Lexer lexer, boolean block, CharSequence input, CssIndexCallback callback) {
    if (block) indexColorValue(lexer, input, callback);
  }

  private static boolean indexKeyframes(Lexer lexer, CharSequence input, CssIndexCallback callback) {
    if (lexer.getTokenType() == CssElementTypes.CSS_KEYFRAMES_SYM) {
      lexer.advance();
      if (!CssElementTypes.WHITESPACES.contains(lexer.getTokenType())) return false;
      lexer.advance();

      if (lexer.getTokenType() == CssElementTypes.CSS_IDENT) {
        indexAnimationName(lexer, input, callback, true);
      } else if (lexer.getTokenType() != CssElementTypes.CSS_COLON) return false;
      else {
        lexer.advance();
        if (lexer.getTokenType() != CssElementTypes.CSS_PSEUDO) return false;
        lexer.advance();
        if (lexer.getTokenType() != CssElementTypes.CSS_LPAREN) return false;
        lexer.advance();
        if (lexer.getTokenType() != CssElementTypes.CSS_IDENT) return false;
        indexAnimationName(lexer, input, callback, true);
      }
   }

    return true;
  }

  /**
   * Records the current token text at its start offset; empty text records nothing.
   */
  private static void indexAnimationName(Lexer lexer, CharSequence input, CssIndexCallback callback, boolean afterKeyframes) {
    String value = input.subSequence(lexer.getTokenStart(), lexer.getTokenEnd()).toString();
    if (!value.isEmpty()) {
      callback.index(lexer.getTokenStart(), CssIndexValue.ANIMATION, value);

      if (afterKeyframes) {
        callback.index(lexer.getTokenStart(), CssIndexValue.KEYFRAMES, value);
      }
    }
  }

  /**
   * For a color token the leading character is dropped, and a 3-digit value is expanded by
   * doubling each digit, so #abc becomes aabbcc; only 6-digit results are recorded. An rgb
   * function followed by "(" is converted to hex by extractColorComponent and recorded at the
   * function's offset. This advances the shared lexer past the parsed components.
   */
  private static void indexColorValue(Lexer lexer, CharSequence input, CssIndexCallback callback) {
    IElementType tokenType = lexer.getTokenType();
    CharSequence value = input.subSequence(lexer.getTokenStart(), lexer.getTokenEnd());
    if (tokenType == CssElementTypes.CSS_COLOR && value.length() > 1) {
      String hex_value = value.subSequence(1, value.length()).toString();
      if (hex_value.length() == 3) {
        StringBuilder v = new StringBuilder();
        for (int i = 0; i < hex_value.length(); i++) {
          v.append(hex_value.charAt(i)).append(hex_value.charAt(i));
        }
        hex_value = v.toString();
      }
      if (hex_value.length() == 6) {
        callback.index(lexer.getTokenStart(), CssIndexValue.COLOR, hex_value);
      }
    }
    if (tokenType == CssElementTypes.CSS_FUNCTION_TOKEN) {
      int functionOffset = lexer.getTokenStart();
      if ("rgb".equalsIgnoreCase(value.toString())) {
        lexer.advance();
        tokenType = lexer.getTokenType();
        if (CssElementTypes.CSS_LPAREN == tokenType) {
          lexer.advance();
          String rgb_hex = extractColorComponent(lexer, input);
          if (rgb_hex != null) {
            callback.index(functionOffset, CssIndexValue.COLOR_RGB, rgb_hex);
          }
        }
      }
    }
  }

  @Nullable
  private static String extractColorComponent(Lexer lexer, CharSequence input) {
    IElementType tokenType = lexer.getTokenType();
    if (CssElementTypes.CSS_COMMA == tokenType) {
      lexer.advance();
      tokenType = lexer.getTokenType();
    }
    while (CssElementTypes.WHITESPACES.contains(tokenType)) {
      lexer.advance();
      tokenType = lexer.getTokenType();
    }
    if (CssElementTypes.CSS_NUMBER == tokenType) {
      CharSequence number = input.subSequence(lexer.getTokenStart(), lexer.getTokenEnd());
      int color_value;
      try {
        color_value = Integer.valueOf(number.toString());
      } catch (NumberFormatException e) {
        return null;
      }
      lexer.advance();
      tokenType = lexer.getTokenType();
      if (CssElementTypes.CSS_PERCENT == tokenType) {
        color_value = (int)((color_value / 100f) * 255);
        lexer.advance();
        tokenType = lexer.getTokenType();
      }
      String hex_number = Integer.toHexString(color_value);
      StringBuilder result = new StringBuilder();
      if (hex_number.length() < 2) {
        result.append('0');
      }
      result.append(hex_number);
      if (CssElementTypes.CSS_COMMA == tokenType) {
        String next_components = extractColorComponent(lexer, input);
        if (next_components != null) {
          result.append(next_components);
          return result.toString();
        }
      } else {
        return result.toString();
      }
    }
    return null;
  }

  /**
   * Receives every hit; the indexer's implementation maps the type and value to a key and appends
   * the offset.
   */
  private abstract static class CssIndexCallback {
    abstract void index(int offset, @Nullable CssIndexValue type, @NotNull String value);
  }
}
