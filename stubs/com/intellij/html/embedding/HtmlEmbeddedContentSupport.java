// Stand-in for the host platform: an extension that gives each HTML lexer its embedded content providers.
package com.intellij.html.embedding;

import com.intellij.lexer.BaseHtmlLexer;
import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface HtmlEmbeddedContentSupport {
  ExtensionPointName<HtmlEmbeddedContentSupport> EP_NAME = ExtensionPointName.create("com.intellij.html.embeddedContentSupport");

  @NotNull List<HtmlEmbeddedContentProvider> createEmbeddedContentProviders(@NotNull BaseHtmlLexer lexer);
}
