/*
 * Makes the HTML lexer treat the value of a style attribute on any tag as embedded CSS, lexed as a
 * declaration block rather than a whole stylesheet. createEmbeddedContentProviders gives each
 * lexer one fresh provider, and the base attribute provider then consults the tag and attribute
 * filters below.
 */
package com.intellij.psi.css;

import com.intellij.html.embedding.HtmlAttributeEmbeddedContentProvider;
import com.intellij.html.embedding.HtmlEmbeddedContentProvider;
import com.intellij.html.embedding.HtmlEmbeddedContentSupport;
import com.intellij.html.embedding.HtmlEmbedmentInfo;
import com.intellij.html.embedding.HtmlLanguageEmbedmentInfo;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.lexer.BaseHtmlLexer;
import com.intellij.psi.css.impl.CssAdvancedElementTypes;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CssHtmlEmbeddedContentSupport implements HtmlEmbeddedContentSupport {
  @Override
  public @NotNull List<HtmlEmbeddedContentProvider> createEmbeddedContentProviders(@NotNull BaseHtmlLexer lexer) {
    return Collections.singletonList(new CssInlineEmbeddedContentProvider(lexer));
  }

  public static class CssInlineEmbeddedContentProvider extends HtmlAttributeEmbeddedContentProvider {
    CssInlineEmbeddedContentProvider (@NotNull BaseHtmlLexer lexer) {
      super(lexer);
    }

    @Nullable
    @Override
    protected HtmlEmbedmentInfo createEmbedmentInfo() {
      // A declaration block fits because a style attribute holds only declarations such as color:
      // red, with no selectors or braces.
      return new HtmlLanguageEmbedmentInfo(CssAdvancedElementTypes.CSS_DECLARATION_BLOCK, CSSLanguage.INSTANCE);
    }

    @Override
    protected boolean isInterestedInTag(@NotNull CharSequence tagName) {
      // Every tag qualifies, so the attribute name alone decides whether CSS is embedded.
      return true;
    }

    @Override
    protected boolean isInterestedInAttribute(@NotNull CharSequence attributeName) {
      return namesEqual(attributeName, "style");
    }
  }
}
