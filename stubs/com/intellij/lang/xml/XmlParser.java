// Stand-in for the host platform: parses XML or HTML tokens into tags, attributes and their values.
package com.intellij.lang.xml;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTokenType;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Set;

/**
 * An end tag closes the open tag of its name and every tag opened inside it; HTML void elements ({@code <br>},
 * {@code <link>}...) need no end tag. Any other token, text or an embedded piece, stays a child of the open tag.
 */
public class XmlParser implements PsiParser {
  private static final Set<String> VOID_ELEMENTS =
    Set.of("area", "base", "br", "col", "embed", "hr", "img", "input", "link", "meta", "source", "track", "wbr");

  private final boolean myHtml;

  public XmlParser(boolean html) {
    myHtml = html;
  }

  private record OpenTag(@NotNull PsiBuilder.Marker marker, @NotNull String name) {
  }

  @Override
  public @NotNull ASTNode parse(@NotNull IElementType root, @NotNull PsiBuilder builder) {
    // Tags go straight under the file node in this stub, with no document, prolog or text nodes,
    // which the platform's XML parser builds.
    final PsiBuilder.Marker file = builder.mark();
    final Deque<OpenTag> open = new ArrayDeque<>();
    while (!builder.eof()) {
      if (builder.getTokenType() == XmlTokenType.XML_START_TAG_START) parseStartTag(builder, open);
      else if (builder.getTokenType() == XmlTokenType.XML_END_TAG_START) parseEndTag(builder, open);
      else builder.advanceLexer();
    }
    while (!open.isEmpty()) open.pop().marker().done(tagType());
    file.done(root);
    return builder.getTreeBuilt();
  }

  private @NotNull IElementType tagType() {
    return myHtml ? XmlElementType.HTML_TAG : XmlElementType.XML_TAG;
  }

  private void parseStartTag(@NotNull PsiBuilder builder, @NotNull Deque<OpenTag> open) {
    final PsiBuilder.Marker tag = builder.mark();
    builder.advanceLexer();
    final String name = builder.getTokenType() == XmlTokenType.XML_TAG_NAME ? builder.getTokenText() : "";
    if (!name.isEmpty()) builder.advanceLexer();
    while (true) {
      final IElementType type = builder.getTokenType();
      if (type == XmlTokenType.XML_NAME) {
        parseAttribute(builder);
      }
      else if (type == XmlTokenType.XML_TAG_END) {
        builder.advanceLexer();
        // Besides void elements no HTML tag closes implicitly here; the platform's HTML parser
        // also ends tags such as p or li by HTML rules.
        if (myHtml && VOID_ELEMENTS.contains(name.toLowerCase())) tag.done(tagType());
        else open.push(new OpenTag(tag, name));
        return;
      }
      else if (type == XmlTokenType.XML_EMPTY_ELEMENT_END) {
        builder.advanceLexer();
        tag.done(tagType());
        return;
      }
      else if (type == null || type == XmlTokenType.XML_START_TAG_START || type == XmlTokenType.XML_END_TAG_START) {
        builder.error("Tag start is not closed");
        tag.done(tagType());
        return;
      }
      else {
        builder.advanceLexer();
      }
    }
  }

  private static void parseAttribute(@NotNull PsiBuilder builder) {
    final PsiBuilder.Marker attribute = builder.mark();
    builder.advanceLexer();
    if (builder.getTokenType() == XmlTokenType.XML_EQ) {
      builder.advanceLexer();
      final PsiBuilder.Marker value = builder.mark();
      if (builder.getTokenType() == XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER) {
        builder.advanceLexer();
        while (!builder.eof() && builder.getTokenType() != XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER) builder.advanceLexer();
        if (!builder.eof()) builder.advanceLexer();
      }
      else if (builder.getTokenType() != XmlTokenType.XML_TAG_END && builder.getTokenType() != XmlTokenType.XML_EMPTY_ELEMENT_END) {
        builder.advanceLexer();
      }
      value.done(XmlElementType.XML_ATTRIBUTE_VALUE);
    }
    attribute.done(XmlElementType.XML_ATTRIBUTE);
  }

  private void parseEndTag(@NotNull PsiBuilder builder, @NotNull Deque<OpenTag> open) {
    final PsiBuilder.Marker end = builder.mark();
    builder.advanceLexer();
    final String name = builder.getTokenType() == XmlTokenType.XML_TAG_NAME ? builder.getTokenText() : "";
    final OpenTag match = open.stream().filter(tag -> myHtml ? tag.name().equalsIgnoreCase(name) : tag.name().equals(name))
      .findFirst().orElse(null);
    // Tags opened inside the matched one close here with no error, unlike the platform's XML
    // parser, which reports them as not closed.
    if (match != null) {
      end.rollbackTo();
      while (open.peek() != match) open.pop().marker().done(tagType());
    }
    builder.advanceLexer();
    while (!builder.eof() && builder.getTokenType() != XmlTokenType.XML_TAG_END && builder.getTokenType() != XmlTokenType.XML_START_TAG_START) {
      builder.advanceLexer();
    }
    if (builder.getTokenType() == XmlTokenType.XML_TAG_END) builder.advanceLexer();
    if (match != null) open.pop().marker().done(tagType());
    else end.error("Unexpected closing tag " + name);
  }
}
