// Stand-in for the host platform: embeds the values of the attributes a subclass is interested in.
package com.intellij.html.embedding;

import com.intellij.lexer.BaseHtmlLexer;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTokenType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class HtmlAttributeEmbeddedContentProvider implements HtmlEmbeddedContentProvider {
  protected final @NotNull BaseHtmlLexer lexer;
  private boolean myInStartTag;
  private boolean myTagInteresting;
  private boolean myAttributeInteresting;

  protected HtmlAttributeEmbeddedContentProvider(@NotNull BaseHtmlLexer lexer) {
    this.lexer = lexer;
  }

  @Override
  public @Nullable HtmlEmbedmentInfo handleToken(@NotNull IElementType tokenType, @NotNull CharSequence tokenText) {
    if (tokenType == XmlTokenType.XML_START_TAG_START) {
      myInStartTag = true;
      myAttributeInteresting = false;
    }
    else if (tokenType == XmlTokenType.XML_TAG_NAME && myInStartTag) {
      myTagInteresting = isInterestedInTag(tokenText);
    }
    else if (tokenType == XmlTokenType.XML_NAME) {
      myAttributeInteresting = myInStartTag && myTagInteresting && isInterestedInAttribute(tokenText);
    }
    else if (tokenType == XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN) {
      return myAttributeInteresting ? createEmbedmentInfo() : null;
    }
    else if (tokenType == XmlTokenType.XML_TAG_END || tokenType == XmlTokenType.XML_EMPTY_ELEMENT_END) {
      myInStartTag = false;
    }
    return null;
  }

  /** Attribute and tag names compare as the lexer's markup does: without case in HTML. */
  protected boolean namesEqual(@Nullable CharSequence name1, @Nullable CharSequence name2) {
    if (name1 == null || name2 == null) return name1 == name2;
    return lexer.isCaseSensitive() ? name1.toString().contentEquals(name2) : name1.toString().equalsIgnoreCase(name2.toString());
  }

  protected abstract @Nullable HtmlEmbedmentInfo createEmbedmentInfo();

  protected abstract boolean isInterestedInTag(@NotNull CharSequence tagName);

  protected abstract boolean isInterestedInAttribute(@NotNull CharSequence attributeName);
}
