/*
 * Parses CSS with syntax errors and lists the error elements and rulesets in tree order, checking
 * that each problem is reported at the expected offset with its message and that rulesets after it
 * are still built. Every check also asserts that the tree's text equals the input, so recovery
 * neither drops nor adds characters. One test reads the debug dump of the tree to check how calc
 * operations nest.
 */
package com.intellij.psi.css.impl.parsing;

import com.intellij.lang.css.CSSLanguage;
import com.intellij.openapi.extensions.impl.PluginRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.impl.DebugUtil;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The parser's error paths, through the parser definition plugin.xml registers.
 */
class CssParser2Test {
  /**
   * Runs once for the class, before any test parses.
   */
  @BeforeAll
  static void load() {
    PluginRegistry.load();
  }

  private static PsiFile parse(String text) {
    return PsiFileFactory.getInstance(new Project(Path.of("."))).createFileFromText("a.css", CSSLanguage.INSTANCE, text);
  }

  /** Each error element as its offset and message, and the text of each ruleset, in tree order. */
  private static List<String> errorsAndRulesets(String text) {
    final PsiFile file = parse(text);
    // The tree must give back the input text exactly.
    assertEquals(text, file.getText());
    final List<String> result = new ArrayList<>();
    collect(file, result);
    return result;
  }

  private static void collect(PsiElement element, List<String> result) {
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      // Errors and rulesets are both added in pre-order, so a ruleset's error comes after the
      // ruleset's text, as in "a { b: c d: e }" then "9: ';' expected".
      if (child instanceof PsiErrorElement error) result.add(error.getTextOffset() + ": " + error.getErrorDescription());
      if (child instanceof CssRuleset) result.add(child.getText());
      collect(child, result);
    }
  }

  @Test
  void missingSemicolonOrBraceAndStrayTokensAreErrorsAndTheRestIsParsed() {
    // Offset 16 is where "margin" starts after the missing semicolon, 28 is the stray "}", and 43
    // is the trailing space of the unclosed last ruleset.
    assertEquals(List.of("a { color: red\n margin: 0 }", "16: ';' expected", "28: '{' expected", "b { top: 1px;", "43: '}' expected"),
                 errorsAndRulesets("a { color: red\n margin: 0 }\n} b { top: 1px; "));
    assertEquals(List.of("a { b: c d: e }", "9: ';' expected", "x { }"), errorsAndRulesets("a { b: c d: e } x { }"));
    // Offset 7 is the ";" of the empty value; 22 is the "c" where a colon was expected.
    assertEquals(List.of("a { b: ; c: 1 }", "7: Term expected", "a { b c }", "22: ':' expected"),
                 errorsAndRulesets("a { b: ; c: 1 } a { b c }"));
    // Offset 11 is the "]" where the attribute value was expected.
    assertEquals(List.of("a:: { }", "4: Identifier expected", "[x=] { }", "11: String or identifier expected"),
                 errorsAndRulesets("a:: { } [x=] { }"));
  }

  @Test
  void atRuleErrors() {
    // Offset 8 is the ";" where the URL was expected; the ruleset after the broken at-rule is
    // still parsed.
    assertEquals(List.of("8: URL or string expected", "a { }"), errorsAndRulesets("@import ; a { }"));
    assertEquals(List.of("11: Invalid keyframes name", "b { }"), errorsAndRulesets("@keyframes { } b { }"));
    assertEquals(List.of("10: '(' or identifier expected", "c { }"), errorsAndRulesets("@media a, { c { } }"));
    assertEquals(List.of("10: Supports condition expected"), errorsAndRulesets("@supports { }"));
  }

  @Test
  void mathErrors() {
    // Offset 17 is the ")" after the dangling "+".
    assertEquals(List.of("a { b: calc(1px +) }", "17: Term expected"), errorsAndRulesets("a { b: calc(1px +) }"));
    // Offset 24 is the "}" reached while the inner parenthesis was still open.
    assertEquals(List.of("a { b: calc((1px - 2px) }", "24: ')' expected"), errorsAndRulesets("a { b: calc((1px - 2px) }"));
    assertEquals(List.of("a { b: calc() }", "12: Term expected"), errorsAndRulesets("a { b: calc() }"));
  }

  @Test
  void mathOperatorsNestByPrecedenceAndSignsStayWithTheirNumbers() {
    final String tree = DebugUtil.psiToString(parse("a { b: calc(1px + 2 * -3px - -(4px)) }"));
    final List<String> operations = tree.lines().filter(line -> line.contains("OPERATION")).map(String::trim).toList();
    // [12,35) is the whole sum, [12,26) is "1px + 2 * -3px", [18,26) is "2 * -3px" and [29,35) is
    // "-(4px)"; no operation starts at 22, so "-3px" stays one signed number.
    assertEquals(List.of("CSS_BINARY_OPERATION CssOperationImpl [12,35)", "CSS_BINARY_OPERATION CssOperationImpl [12,26)",
                         "CSS_BINARY_OPERATION CssOperationImpl [18,26)", "CSS_UNARY_OPERATION CssOperationImpl [29,35)"), operations);
  }

  @Test
  void emptyWhitespaceAndCommentOnlyFilesParse() {
    // Empty, whitespace-only and comment-only text yield no errors and no rulesets.
    for (String text : List.of("", "  \n\t", " /* c */ ")) {
      assertEquals(List.of(), errorsAndRulesets(text));
    }
  }
}
