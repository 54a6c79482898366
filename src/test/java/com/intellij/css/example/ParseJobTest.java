/*
 * Checks the printed trees of the parse job and the change job. Each CSS construct must get its
 * own node type, and an edit must reparse the innermost block able to take the new text and yield
 * the same tree as a fresh parse. The indent dialect in '.icss' files must give the same inner
 * node kinds as braced CSS and keep parsing past errors. The plugin registry is loaded once before
 * all tests.
 */
package com.intellij.css.example;

import com.intellij.openapi.extensions.impl.PluginRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ParseJobTest {
  @BeforeAll
  static void load() {
    PluginRegistry.load();
  }

  @Test
  void parseJobPrintsEveryConstructAsItsOwnTypedNode(@TempDir Path dir) throws Exception {
    // The closing quotes' indentation is stripped from each line, so the first line starts at
    // offset 0 and the text ends with a newline.
    final String text = """
      @charset "utf-8";
      @import url(b.css) screen;
      @namespace svg url(x);
      /* c */
      div.a > #b:hover::before, [type=text] { width: calc(100% - 2 * var(--gap)) !important; & .n { top: 0 } }
      @media screen and (min-width: 600px) { a { b: c } }
      @supports (display: grid) { }
      @keyframes spin { from { top: 0 } }
      @font-face { src: url(x.woff) }
      @page :first { margin: 1in }
      """;
    final String tree = ExampleHost.parse(Files.writeString(dir.resolve("a.css"), text));
    // Keeps only the node type and PSI class, dropping the indentation and everything from the '
    // [' of the range on.
    final List<String> nodes = Arrays.stream(tree.split("\n")).map(line -> line.trim().split(" \\[")[0]).toList();
    for (String node : List.of("CSS_FILE CssFileImpl", "CSS_LAZY_STYLESHEET CssLazyStylesheet", "CSS_STYLESHEET CssStubStylesheet",
                               "CSS_CHARSET CssCharsetImpl", "CSS_IMPORT CssImportImpl", "CSS_NAMESPACE CssNamespaceImpl",
                               "CSS_COMMENT PsiCommentImpl", "CSS_SELECTOR CssSelectorImpl", "CSS_CLASS CssClassImpl",
                               "CSS_ID_SELECTOR CssIdSelectorImpl", "CSS_PSEUDO_CLASS CssPseudoClassImpl",
                               "CSS_PSEUDO_ELEMENT CssPseudoElementImpl", "CSS_ATTRIBUTE CssAttributeImpl", "CSS_GT CssTokenImpl",
                               "CSS_DECLARATION_BLOCK CssBlockImpl", "CSS_FUNCTION CssFunctionImpl", "CSS_BINARY_OPERATION CssOperationImpl",
                               "CSS_IMPORTANT CssTokenImpl", "CSS_MEDIA CssMediaImpl", "CSS_MEDIA_QUERY CssMediaQueryImpl",
                               "CSS_MEDIA_FEATURE CssMediaFeatureImpl", "CSS_SUPPORTS CssAtRuleImpl", "CSS_KEYFRAMES_RULE CssKeyframesRuleImpl",
                               "CSS_KEYFRAMES_SELECTOR CssKeyframesSelectorImpl", "CSS_FONTFACE CssAtRuleImpl", "CSS_PAGE CssPageRuleImpl",
                               "CSS_PSEUDO_PAGE CssPseudoPageImpl", "CSS_PAGE_BLOCK CssBlockImpl")) {
      assertTrue(nodes.contains(node), node);
    }
    // Every construct above, nesting included, parses without an error node.
    assertFalse(tree.contains("ERROR_ELEMENT"), tree);
    // The nested ruleset lies inside the lazy block of its parent ruleset, parsed as the walk reached it.
    assertTrue(tree.contains("\n          CSS_DECLARATION_BLOCK CssBlockImpl [114,180)\n"), tree);
    // The '{' opens at 114, after the 38 characters of the selector list; '& .n { top: 0 }' starts
    // at 163, is 15 characters long, and its line is indented one level deeper than the block.
    assertTrue(tree.contains("\n            CSS_RULESET CssRulesetImpl [163,178)\n"), tree);
  }

  @Test
  void changeReparsesTheInnermostBlockThatTakesTheNewTextAndGivesTheTreeOfAFreshParse(@TempDir Path dir) throws Exception {
    // In this text the nested block's '{' is at 36, its value '0' is at 43, and the whole text is
    // 49 characters long.
    final String text = "a { color: red; }\n@media screen { b { top: 0 } }\n";
    final Path file = Files.writeString(dir.resolve("a.css"), text);
    // A value inside the nested block; an unbalanced '{' in it; text after the closing '}' of the first block.
    final String[][] changes = {{"43", "44", "1px; left: 2px", "CSS_DECLARATION_BLOCK [36,59)"},
      {"11", "14", "red {", "CSS_LAZY_STYLESHEET [0,51)"}, {"17", "17", " p", "CSS_LAZY_STYLESHEET [0,51)"}};
    // Each edit is measured against the original text. Replacing 43..44 swaps '0' for 14
    // characters, so the block grows from [36,46) to [36,59). The other two edits each leave a
    // 51-character text, and the whole stylesheet [0,51) is reparsed.
    for (String[] change : changes) {
      final int start = Integer.parseInt(change[0]);
      final int end = Integer.parseInt(change[1]);
      // The first line of the result names the reparsed node; the limit of 2 keeps the whole tree
      // in the second part.
      final String[] result = ExampleHost.change(file, start, end, change[2]).split("\n", 2);
      assertEquals("reparsed " + change[3], result[0]);
      final String newText = text.substring(0, start) + change[2] + text.substring(end);
      // The fresh parse uses a second file, so the edited file is left as it is.
      assertEquals(ExampleHost.parse(Files.writeString(dir.resolve("b.css"), newText)), result[1]);
    }
  }

  @Test
  void indentDialectGivesTheNodesOfTheBracedCssAndGoesOnAfterErrors(@TempDir Path dir) throws Exception {
    final String css = ExampleHost.parse(Files.writeString(dir.resolve("a.css"), """
      /* c */
      nav, .x { color: red; ul { margin: 0 auto } }
      @media screen and (min-width: 600px) { a { top: 1px } }
      @keyframes spin { from { top: 0 } }
      """));
    // The same rules, with indentation in place of braces and semicolons.
    final String indented = ExampleHost.parse(Files.writeString(dir.resolve("a.icss"), """
      /* c */
      nav, .x
        color: red
        ul
          margin: 0 auto
      @media screen and (min-width: 600px)
        a
          top: 1px
      @keyframes spin
        from
          top: 0
      """));
    // The file and lazy-stylesheet nodes differ between the dialects, so they are dropped before
    // comparing.
    assertEquals(composites(css).stream().filter(kind -> !kind.startsWith("CSS_FILE") && !kind.startsWith("CSS_LAZY")).toList(),
                 composites(indented).stream().filter(kind -> !kind.startsWith("INDENT_CSS_FILE")).toList());
    // Comments survive the indent dialect as comment nodes.
    assertTrue(indented.contains("CSS_COMMENT PsiCommentImpl"), indented);
    assertFalse(indented.contains("ERROR_ELEMENT"), indented);

    // A missing value, then a line less deep than the block's first one: each an error, the rest parsed.
    final String errors = ExampleHost.parse(Files.writeString(dir.resolve("b.icss"), "a\n    color:\n  top: 0\n    left: 1px\nb\n  top: 0\n"));
    // Line 'color:' has no value; the empty error sits at 15, where 'top' starts after the
    // two-space indent of the next line.
    assertTrue(errors.contains("ERROR_ELEMENT PsiErrorElementImpl [15,15) error: Term expected"), errors);
    // 'top: 0' is only two spaces deep against the block's first line at four, so its six
    // characters [15,21) become an error.
    assertTrue(errors.contains("ERROR_ELEMENT PsiErrorElementImpl [15,21) error: Unexpected indent"), errors);
    // Counts occurrences as pieces minus one: color, left and the top of b, but not the rejected
    // 'top: 0'.
    assertEquals(3, errors.split("CSS_DECLARATION CssDeclarationImpl").length - 1, errors);
    // Both rulesets, a and b, are still built.
    assertEquals(2, errors.split("CSS_RULESET CssRulesetImpl").length - 1, errors);
  }

  /** The distinct kinds (element type and PSI class) of the tree's inner nodes, sorted. */
  private static List<String> composites(String tree) {
    // Leaf lines end with their text in quotes, so dropping them leaves only the inner nodes.
    return Arrays.stream(tree.split("\n")).filter(line -> !line.endsWith("'")).map(line -> line.trim().split(" \\[")[0])
      .distinct().sorted().toList();
  }
}
