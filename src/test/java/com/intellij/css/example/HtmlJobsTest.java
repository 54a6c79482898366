/*
 * Writes small HTML and XHTML pages into a fresh temporary directory per test, runs one job on
 * them, and checks the printed result line by line. The parse, highlight and inject tests check
 * how CSS is found inside style blocks, style attributes and tag-library attributes. The index,
 * attributes, resolve and complete tests check how class and id names on tags are tied to CSS
 * selectors. The only state the tests share is the plugin registry, loaded once before any of them
 * runs.
 */
package com.intellij.css.example;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.extensions.impl.PluginRegistry;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The jobs on HTML and XHTML pages: CSS in style blocks and attributes, and CSS injected into tag-library attributes. */
class HtmlJobsTest {
  /**
   * Runs once for the class, so every test below finds the registry already loaded.
   */
  @BeforeAll
  static void load() {
    PluginRegistry.load();
  }

  @Test
  void parseJobGivesStyleBlocksAndStyleAttributesCssTrees(@TempDir Path dir) throws Exception {
    // The text block's closing quotes sit on its last line, so the text has no trailing newline
    // and offsets in the tree count from the first '<'.
    final String tree = ExampleHost.parse(Files.writeString(dir.resolve("a.html"), """
      <html><head><style>.a{color:red}</style><link rel=stylesheet href="b.css"></head>
      <body><DIV Style="color: red">x<br></div><h:p style="a:b"></h:p></body></html>"""));
    // Indentation shows a node's depth in the printed tree; trimming lets each check match a node
    // wherever it sits.
    final List<String> lines = Arrays.stream(tree.split("\n")).map(String::trim).toList();
    // The stylesheet starts after '<html><head><style>', which is 19 characters, and
    // '.a{color:red}' is 13 long, giving [19,32).
    assertTrue(lines.contains("CSS_LAZY_STYLESHEET CssLazyStylesheet [19,32)"), tree);
    assertTrue(lines.contains("CSS_RULESET CssRulesetImpl [19,32)"), tree);
    // The style attribute is a declaration block with no braces, on any tag and in any case of its name.
    assertTrue(lines.contains("CSS_DECLARATION_BLOCK CssBlockImpl [100,110)"), tree);
    // The first line with its newline is 82 characters and '<body>' ends at 88, where '<DIV'
    // starts; 'color: red' begins 12 characters later at 100 and runs 10 characters to 110.
    assertTrue(lines.contains("CSS_DECLARATION CssDeclarationImpl [100,110)"), tree);
    // A tag with a namespace prefix keeps its style as plain attribute text, for the injector to handle.
    assertTrue(lines.contains("CSS_DECLARATION_BLOCK CssBlockImpl [135,138)"), tree);
    // Its value 'a:b' at 135 stays one attribute-value token rather than being split into CSS
    // tokens.
    assertTrue(lines.contains("XML_ATTRIBUTE_VALUE_TOKEN LeafPsiElement [135,138) 'a:b'"), tree);
    // <link> and <br> need no end tag; </div> closes <DIV>.
    assertEquals(8, lines.stream().filter(line -> line.startsWith("HTML_TAG HtmlTagImpl")).count(), tree);
    // The eight tags are html, head, style, link, body, DIV, br and h:p; DIV spans 88 to 123,
    // ending just after the lower-case '</div>'.
    assertTrue(lines.contains("HTML_TAG HtmlTagImpl [88,123)"), tree);
    // Neither the end tags left out for <link> and <br> nor the mixed-case names produce an error
    // node.
    assertFalse(tree.contains("ERROR_ELEMENT"), tree);
  }

  @Test
  void highlightJobLexesStyleBlocksAndAttributesWithCssKeys() {
    // The highlighter is the one registered for the file type matched by the '.html' name.
    final SyntaxHighlighter highlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(FileTypeRegistry.getInstance().getFileTypeByFileName("a.html"));
    final Lexer lexer = highlighter.getHighlightingLexer();
    // The input ends inside an open <b> tag; the lexer still tokenizes all of it.
    lexer.start("<style>p{top:0}</style><b class=\"x\" style=\"top:0\">");
    final List<String> tokens = new ArrayList<>();
    // A null token type marks the end of the input.
    for (; lexer.getTokenType() != null; lexer.advance()) {
      // Each entry is the token text, its type and its highlight keys; '[]' means the token has no
      // key, and some CSS tokens carry the same key twice.
      tokens.add(lexer.getTokenText() + " " + lexer.getTokenType() + Arrays.toString(highlighter.getTokenHighlights(lexer.getTokenType())));
    }
    // Inside <style> and inside the style attribute's quotes the tokens are CSS tokens, while the
    // class value stays an HTML attribute-value token and the quote delimiters stay XML tokens.
    assertEquals(List.of("< XML_START_TAG_START[HTML_TAG]", "style XML_TAG_NAME[HTML_TAG_NAME]", "> XML_TAG_END[HTML_TAG]",
                         "p CSS_IDENT[CSS.IDENT, CSS.IDENT]", "{ CSS_LBRACE[CSS.BRACES]", "top CSS_PROPERTY_NAME[CSS.PROPERTY_NAME, CSS.PROPERTY_NAME]",
                         ": CSS_COLON[CSS.COLON]", "0 CSS_NUMBER[CSS.NUMBER, CSS.NUMBER]", "} CSS_RBRACE[CSS.BRACES]",
                         "</ XML_END_TAG_START[HTML_TAG]", "style XML_TAG_NAME[HTML_TAG_NAME]", "> XML_TAG_END[HTML_TAG]",
                         "< XML_START_TAG_START[HTML_TAG]", "b XML_TAG_NAME[HTML_TAG_NAME]", "  TAG_WHITE_SPACE[]",
                         "class XML_NAME[HTML_ATTRIBUTE_NAME]", "= XML_EQ[]", "\" XML_ATTRIBUTE_VALUE_START_DELIMITER[]",
                         "x XML_ATTRIBUTE_VALUE_TOKEN[HTML_ATTRIBUTE_VALUE]", "\" XML_ATTRIBUTE_VALUE_END_DELIMITER[]", "  TAG_WHITE_SPACE[]",
                         "style XML_NAME[HTML_ATTRIBUTE_NAME]", "= XML_EQ[]", "\" XML_ATTRIBUTE_VALUE_START_DELIMITER[]",
                         "top CSS_PROPERTY_NAME[CSS.PROPERTY_NAME, CSS.PROPERTY_NAME]", ": CSS_COLON[CSS.COLON]",
                         "0 CSS_NUMBER[CSS.NUMBER, CSS.NUMBER]", "\" XML_ATTRIBUTE_VALUE_END_DELIMITER[]", "> XML_TAG_END[HTML_TAG]"), tokens);
  }

  @Test
  void injectJobInjectsCssIntoTagLibraryStyleAttributesOnly(@TempDir Path dir) throws Exception {
    // The page declares four prefixes; only errorStyle on h:, cssStyle on form: and inlineStyle on
    // tr: get CSS, while title on h:, style on the x: tag and style on the plain div get none.
    final String out = ExampleHost.inject(Files.writeString(dir.resolve("a.xhtml"), """
      <html xmlns:h="http://java.sun.com/jsf/html" xmlns:form="http://www.springframework.org/tags/form"
            xmlns:tr="http://myfaces.apache.org/trinidad" xmlns:x="urn:x">
      <h:outputText errorStyle="color: red" title="a:b"/>
      <form:input cssStyle="width:1px"/><tr:panel inlineStyle="margin:0"/>
      <x:y style="top:0"/><div style="top:0"/>
      </html>"""));
    // Only lines starting with '  in ' describe injection places; the rest of the output holds the
    // injected trees.
    final List<String> places = Arrays.stream(out.split("\n")).filter(line -> line.startsWith("  in ")).toList();
    // Each place is an attribute value whose range drops the two quotes, for example '"color:
    // red"' at (193,205) with range (1,11); the injected text is wrapped in 'inline.style {' and
    // '}' so it reads as a ruleset.
    assertEquals(List.of("  in XmlAttributeValue (193,205), range (1,11), prefix 'inline.style {', suffix '}'",
                         "  in XmlAttributeValue (241,252), range (1,10), prefix 'inline.style {', suffix '}'",
                         "  in XmlAttributeValue (276,286), range (1,9), prefix 'inline.style {', suffix '}'"), places);
    // 'inline.style {' is 14 characters, so the 10-character 'color: red' becomes the declaration
    // at [14,24), and 'width' sits at [14,19) in the second injected tree.
    assertTrue(out.contains("CSS_DECLARATION CssDeclarationImpl [14,24)\n"), out);
    assertTrue(out.contains("CSS_IDENT CssTokenImpl [14,19) 'width'"), out);
  }

  @Test
  void indexJobIndexesClassesIdsAndColoursOfHtmlPages(@TempDir Path dir) throws Exception {
    // In this text '#abc' starts at 15, the class value 'a  b a' at 40 with 'b' at 43 and the last
    // 'a' at 45, 'c' at 52 and '#fff' at 69.
    Files.writeString(dir.resolve("a.html"), "<style>p{color:#abc}</style><div class=\"a  b a\" id=\"c\" style=\"color: #fff\"></div>");
    // The index job returns its listing as lines: each index appears under a heading line,
    // followed by its indented entries.
    final List<String> lines = IndexJob.index(ProjectManager.getInstance().loadAndOpenProject(dir.toString()));
    // The three lines after the selectors heading are checked in the order #c, .a, .b.
    final int selectors = lines.indexOf("file-based index css.template.selectors");
    // A repeated class keeps its last place; the id is the whole value.
    assertEquals(List.of("  #c: a.html <div>@52", "  .a: a.html <div>@45", "  .b: a.html <div>@43"), lines.subList(selectors + 1, selectors + 4));
    // A style attribute is lexed as declarations, so its bare colour is a colour too.
    assertTrue(lines.contains("  aabbcc: a.html [15]"), lines.toString());
    // Like '#abc' becoming 'aabbcc' above, the three-digit '#fff' at 69 is listed in its six-digit
    // form.
    assertTrue(lines.contains("  ffffff: a.html [69]"), lines.toString());
  }

  @Test
  void attributesJobListsTheAttributesCssSelectorsDeclareForTheTag(@TempDir Path dir) throws Exception {
    // Each entry's offset is that of the '[' of its attribute selector: 3 in 'div[data-x]', and 16
    // in '*[data-y]' after the 15 characters of 'div[data-x] {} '.
    Files.writeString(dir.resolve("d.css"), "div[data-x] {} *[data-y] {} span[data-z] {}");
    // Written before the HTML call so the XHTML page is on disk for the second check.
    Files.writeString(dir.resolve("a.xhtml"), "<div/>");
    // The upper-case DIV nested in <p> matches both the div and the universal selectors;
    // span[data-z] is left out.
    assertEquals(List.of("data-x: d.css@3 [data-x]", "data-y: d.css@16 [data-y]"),
                 ExampleHost.attributes(Files.writeString(dir.resolve("a.html"), "<p><DIV></DIV></p>"), "div"));
    // XHTML tags are XML tags, which CSS gives no attributes.
    assertEquals(List.of("no attribute descriptors for div"), ExampleHost.attributes(dir.resolve("a.xhtml"), "div"));
  }

  @Test
  void resolveAndCompleteJobsTakeClassAndIdNamesToTheCssSelectors(@TempDir Path dir) throws Exception {
    // '.b' sits at 0 and '#c' at 5 of b.css.
    Files.writeString(dir.resolve("b.css"), ".b{} #c{}");
    Files.writeString(dir.resolve("other.css"), ".o{}");
    // The page's own <style> holds '.a' at 7, and the unquoted href links b.css; other.css is not
    // linked, and the last <p> has an empty class value.
    final String text = "<style>.a{}</style><link rel=stylesheet href=b.css><div class=\"a b o zz\" id=\"c\"></div><p class=\"\">";
    final Path page = Files.writeString(dir.resolve("a.html"), text);
    // classes points at the 'a' of the class value; the names after it start at classes + 2 (b), +
    // 4 (o) and + 6 (zz).
    final int classes = text.indexOf("a b");
    // The reference covers just the one name, and its target is the '.a' of the page's style
    // block.
    assertEquals(List.of("HtmlCssClassOrIdReference (" + classes + "," + (classes + 1) + ") 'a'", "  -> a.html:7 CssClassImpl '.a'"),
                 ExampleHost.resolve(page, classes));
    assertEquals("  -> b.css:0 CssClassImpl '.b'", ExampleHost.resolve(page, classes + 2).get(1));
    // The id value resolves to the '#c' in the linked stylesheet.
    assertEquals("  -> b.css:5 CssIdSelectorImpl '#c'", ExampleHost.resolve(page, text.indexOf("c\">")).get(1));
    // A name the page's stylesheets lack is looked for in every CSS file of the project.
    assertEquals("  -> other.css:0 CssClassImpl '.o'", ExampleHost.resolve(page, classes + 4).get(1));
    assertEquals("  unresolved: Unknown selector 'zz'", ExampleHost.resolve(page, classes + 6).get(1));
    // Completion offers the names of the page's stylesheets only, as they hold a match.
    assertEquals(List.of("a  a.html  priority 20", "b  b.css  priority 20"),
                 CompletionJob.complete(ExampleHost.psiFile(page), text.indexOf("\"\">") + 1, null));
    // The inserted name leaves the caret after it.
    assertEquals(List.of(text.replace("a b o", "a b<caret> o")), CompletionJob.complete(ExampleHost.psiFile(page), classes + 3, "b"));
    // With a chosen item the result is the page text with '<caret>' marking the caret; here 'c' is
    // chosen at the offset just after the id value's 'c'.
    assertEquals(List.of(text.replace("\"c\"", "\"c<caret>\"")),
                 CompletionJob.complete(ExampleHost.psiFile(page), text.indexOf("c\">") + 1, "c"));
  }
}
