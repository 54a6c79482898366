// Stand-in for the host platform: HTML helpers.
package com.intellij.xml.util;

import com.intellij.psi.html.HtmlTag;
import com.intellij.psi.xml.XmlTag;
import org.jetbrains.annotations.NotNull;

import java.util.Set;

public final class HtmlUtil {
  /** The element names of the HTML standard, as the host's HTML schema knows them. */
  private static final Set<String> HTML_TAG_NAMES = Set.of(
    "a", "abbr", "address", "area", "article", "aside", "audio", "b", "base", "bdi", "bdo", "blockquote", "body", "br", "button",
    "canvas", "caption", "cite", "code", "col", "colgroup", "data", "datalist", "dd", "del", "details", "dfn", "dialog", "div", "dl",
    "dt", "em", "embed", "fieldset", "figcaption", "figure", "footer", "form", "h1", "h2", "h3", "h4", "h5", "h6", "head", "header",
    "hgroup", "hr", "html", "i", "iframe", "img", "input", "ins", "kbd", "label", "legend", "li", "link", "main", "map", "mark", "menu",
    "meta", "meter", "nav", "noscript", "object", "ol", "optgroup", "option", "output", "p", "picture", "pre", "progress", "q", "rp",
    "rt", "ruby", "s", "samp", "script", "search", "section", "select", "slot", "small", "source", "span", "strong", "style", "sub",
    "summary", "sup", "table", "tbody", "td", "template", "textarea", "tfoot", "th", "thead", "time", "title", "tr", "track", "u", "ul",
    "var", "video", "wbr");

  private HtmlUtil() {
  }

  /** The names of the HTML elements, in lower case. */
  public static @NotNull Set<String> getHtmlTagNames() {
    return HTML_TAG_NAMES;
  }

  public static boolean isHtmlTag(@NotNull XmlTag tag) {
    return tag instanceof HtmlTag;
  }

  /** A URL with a scheme of the web or protocol-relative: "http:", "https:", "//". */
  public static boolean hasHtmlPrefix(@NotNull String url) {
    return url.startsWith("http:") || url.startsWith("https:") || url.startsWith("//");
  }
}
