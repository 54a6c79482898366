// Stand-in for the host platform: lexes HTML or XML markup; the embedded content providers pick the tokens of other languages.
package com.intellij.lexer;

import com.intellij.html.embedding.HtmlEmbeddedContentProvider;
import com.intellij.html.embedding.HtmlEmbeddedContentSupport;
import com.intellij.html.embedding.HtmlEmbedmentInfo;
import com.intellij.html.embedding.HtmlLanguageEmbedmentInfo;
import com.intellij.lang.Language;
import com.intellij.openapi.extensions.impl.PluginRegistry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTokenType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lexes the whole range on start. A parsing lexer gives each embedded piece (a {@code <style>} body, an attribute
 * value a provider picks) one token of its embedment's type; a highlighting lexer keeps the markup token type and
 * hands the embedment to {@link #addToken}.
 */
public abstract class BaseHtmlLexer extends Lexer {
  /** The element type and language of {@code <style>} bodies, as a language support registers them. */
  private static final String STYLE_EP = "com.intellij.html.embeddedStyle";
  private static final Set<String> RAW_TEXT_TAGS = Set.of("style", "script");

  private final boolean myHighlightMode;
  private final boolean myCaseSensitive;
  private final boolean myHtml;
  private final List<Token> myTokens = new ArrayList<>();
  private List<HtmlEmbeddedContentProvider> myProviders;

  private record Token(@NotNull IElementType type, int start, int end) {
  }

  private CharSequence myBuffer = "";
  private int myBufferEnd;
  private int myIndex;

  protected BaseHtmlLexer(boolean highlightMode, boolean caseSensitive, boolean html) {
    myHighlightMode = highlightMode;
    myCaseSensitive = caseSensitive;
    myHtml = html;
  }

  public boolean isCaseSensitive() {
    return myCaseSensitive;
  }

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    // The initialState argument is ignored, and the whole range is lexed at once. The platform's
    // lexer is different: it lexes on demand and resumes in the state it is given.
    myBuffer = buffer;
    myBufferEnd = endOffset;
    myTokens.clear();
    myIndex = 0;
    myProviders = new ArrayList<>();
    if (myHtml) {
      for (HtmlEmbeddedContentSupport support : HtmlEmbeddedContentSupport.EP_NAME.getExtensionList()) {
        myProviders.addAll(support.createEmbeddedContentProviders(this));
      }
    }
    lex(startOffset, endOffset);
  }

  private void lex(int pos, int end) {
    String rawTag = null;
    while (pos < end) {
      if (rawTag != null) {
        final int close = StringUtil.indexOfIgnoreCase(myBuffer.subSequence(0, end), "</" + rawTag, pos);
        final int contentEnd = close < 0 ? end : close;
        if (contentEnd > pos) add(XmlTokenType.XML_DATA_CHARACTERS, pos, contentEnd, rawTag.equals("style") ? styleEmbedment() : null);
        pos = contentEnd;
        rawTag = null;
      }
      else if (startsWith(pos, end, "<!--")) {
        add(XmlTokenType.XML_COMMENT_START, pos, pos + 4);
        final int close = indexOf("-->", pos + 4, end);
        add(XmlTokenType.XML_COMMENT_CHARACTERS, pos + 4, close < 0 ? end : close);
        if (close >= 0) add(XmlTokenType.XML_COMMENT_END, close, close + 3);
        pos = close < 0 ? end : close + 3;
      }
      else if (startsWith(pos, end, "</") && pos + 2 < end && Character.isLetter(myBuffer.charAt(pos + 2))) {
        add(XmlTokenType.XML_END_TAG_START, pos, pos + 2);
        pos = lexTag(pos + 2, end, false);
      }
      else if (myBuffer.charAt(pos) == '<' && pos + 1 < end && Character.isLetter(myBuffer.charAt(pos + 1))) {
        add(XmlTokenType.XML_START_TAG_START, pos, pos + 1);
        final int nameEnd = nameEnd(pos + 1, end);
        final String name = StringUtil.toLowerCase(myBuffer.subSequence(pos + 1, nameEnd).toString());
        pos = lexTag(pos + 1, end, true);
        if (myHtml && RAW_TEXT_TAGS.contains(name) && myBuffer.charAt(pos - 1) == '>' && myBuffer.charAt(pos - 2) != '/') rawTag = name;
      }
      else {
        final boolean space = Character.isWhitespace(myBuffer.charAt(pos));
        int next = pos + 1;
        while (next < end && Character.isWhitespace(myBuffer.charAt(next)) == space && myBuffer.charAt(next) != '<') next++;
        add(space ? XmlTokenType.XML_REAL_WHITE_SPACE : XmlTokenType.XML_DATA_CHARACTERS, pos, next);
        pos = next;
      }
    }
  }

  /** Lexes a tag from its name to its end; returns the offset after it. */
  private int lexTag(int pos, int end, boolean startTag) {
    int nameEnd = nameEnd(pos, end);
    add(XmlTokenType.XML_TAG_NAME, pos, nameEnd);
    pos = nameEnd;
    boolean afterEq = false;
    while (pos < end) {
      final char c = myBuffer.charAt(pos);
      if (Character.isWhitespace(c)) {
        int next = pos;
        while (next < end && Character.isWhitespace(myBuffer.charAt(next))) next++;
        add(XmlTokenType.TAG_WHITE_SPACE, pos, next);
        pos = next;
        continue;
      }
      if (c == '>') {
        add(XmlTokenType.XML_TAG_END, pos, pos + 1);
        return pos + 1;
      }
      if (startsWith(pos, end, "/>")) {
        add(XmlTokenType.XML_EMPTY_ELEMENT_END, pos, pos + 2);
        return pos + 2;
      }
      if (c == '<') return pos;
      if (afterEq && (c == '"' || c == '\'')) {
        add(XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER, pos, pos + 1);
        final int close = indexOf(String.valueOf(c), pos + 1, end);
        final int valueEnd = close < 0 ? end : close;
        if (valueEnd > pos + 1) add(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN, pos + 1, valueEnd);
        if (close >= 0) add(XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER, close, close + 1);
        pos = close < 0 ? end : close + 1;
        afterEq = false;
      }
      else if (afterEq) {
        int next = pos;
        while (next < end && !Character.isWhitespace(myBuffer.charAt(next)) && myBuffer.charAt(next) != '>') next++;
        add(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN, pos, next);
        pos = next;
        afterEq = false;
      }
      else if (c == '=') {
        add(XmlTokenType.XML_EQ, pos, pos + 1);
        pos++;
        afterEq = startTag;
      }
      else {
        nameEnd = nameEnd(pos, end);
        if (nameEnd == pos) nameEnd++;
        add(nameEnd == pos + 1 && !isNameChar(c) ? TokenType.BAD_CHARACTER : XmlTokenType.XML_NAME, pos, nameEnd);
        pos = nameEnd;
      }
    }
    return pos;
  }

  private void add(@NotNull IElementType type, int start, int end) {
    HtmlEmbedmentInfo embedment = null;
    final CharSequence text = myBuffer.subSequence(start, end);
    for (HtmlEmbeddedContentProvider provider : myProviders) {
      final HtmlEmbedmentInfo info = provider.handleToken(type, text);
      if (embedment == null) embedment = info;
    }
    add(type, start, end, embedment);
  }

  private void add(@NotNull IElementType type, int start, int end, @Nullable HtmlEmbedmentInfo embedment) {
    addToken(embedment != null && !myHighlightMode ? embedment.getElementType() : type, start, end, embedment);
  }

  /** Adds a token; a highlighting lexer gets the embedment of the token's text, if any, to lex it further. */
  protected void addToken(@NotNull IElementType type, int start, int end, @Nullable HtmlEmbedmentInfo embedment) {
    myTokens.add(new Token(type, start, end));
  }

  private static @Nullable HtmlEmbedmentInfo styleEmbedment() {
    for (PluginRegistry.Bean bean : PluginRegistry.getBeans(STYLE_EP)) {
      return new HtmlLanguageEmbedmentInfo((IElementType)bean.getInstance(), Language.findLanguageByID(bean.get("language")));
    }
    return null;
  }

  private boolean startsWith(int pos, int end, @NotNull String prefix) {
    return pos + prefix.length() <= end && myBuffer.subSequence(pos, pos + prefix.length()).toString().equals(prefix);
  }

  private int indexOf(@NotNull String what, int from, int end) {
    return myBuffer.subSequence(0, end).toString().indexOf(what, from);
  }

  private int nameEnd(int pos, int end) {
    while (pos < end && isNameChar(myBuffer.charAt(pos))) pos++;
    return pos;
  }

  private static boolean isNameChar(char c) {
    return Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == ':' || c == '.';
  }

  @Override
  public int getState() {
    // This is always 0 in this stub, unlike the platform's HTML lexer, whose state records where
    // it stands in the markup. Restoring a saved position restarts lexing at that offset as plain
    // markup, so a restart inside a tag, comment or raw-text body does not resume as that
    // construct.
    return 0;
  }

  @Override
  public @Nullable IElementType getTokenType() {
    return myIndex < myTokens.size() ? myTokens.get(myIndex).type() : null;
  }

  @Override
  public int getTokenStart() {
    return myIndex < myTokens.size() ? myTokens.get(myIndex).start() : myBufferEnd;
  }

  @Override
  public int getTokenEnd() {
    return myIndex < myTokens.size() ? myTokens.get(myIndex).end() : myBufferEnd;
  }

  @Override
  public void advance() {
    myIndex++;
  }

  @Override
  public @NotNull CharSequence getBufferSequence() {
    return myBuffer;
  }

  @Override
  public int getBufferEnd() {
    return myBufferEnd;
  }
}
