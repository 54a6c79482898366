/*
 * Parses CSS text into a PSI tree and checks what selector, term, function and at-rule elements
 * report about themselves. parse builds a fresh file for each call, and collect walks it depth
 * first, gathering every element of the asked class in document order, so tests pick elements by
 * index. describe flattens a selector into its combinators, element names, suffix classes and
 * names, and specificity, so one string comparison checks a selector's whole shape. The plugin
 * registry is loaded once before any test parses.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.css.CSSLanguage;
import com.intellij.openapi.extensions.impl.PluginRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.css.*;
import com.intellij.psi.css.descriptor.CssMediaType;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The PSI that a parsed stylesheet answers with: selectors, values, at-rules.
 */
class CssPsiTest {
  /**
   * Runs once for the class, before the first test, so every parse below sees the loaded registry.
   */
  @BeforeAll
  static void load() {
    PluginRegistry.load();
  }

  /**
   * Each call makes a new project rooted at the working directory and a new file named a.css, so
   * tests share no parsed state.
   */
  private static <T extends PsiElement> List<T> parse(String text, Class<T> aClass) {
    final PsiElement file = PsiFileFactory.getInstance(new Project(Path.of(".")))
      .createFileFromText("a.css", CSSLanguage.INSTANCE, text);
    final List<T> result = new ArrayList<>();
    collect(file, aClass, result);
    return result;
  }

  private static <T extends PsiElement> void collect(PsiElement element, Class<T> aClass, List<T> result) {
    // The child is added before its own children are visited, so an ancestor always comes before
    // its descendants; the root passed in is never added itself.
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) result.add(aClass.cast(child));
      collect(child, aClass, result);
    }
  }

  private static String describe(CssSelector selector) {
    // Combinators come first, printed as an array such as "[DESCENDANT, CHILD]".
    final StringBuilder result = new StringBuilder(Arrays.toString(selector.getCombinators()));
    for (CssSimpleSelector simpleSelector : selector.getSimpleSelectors()) {
      // An empty element name still adds its space, which gives the double spaces in the expected
      // strings.
      result.append(' ').append(simpleSelector.getElementName());
      for (CssSelectorSuffix suffix : simpleSelector.getSelectorSuffixes()) {
        // A suffix with no name prints "null", as the attribute selector does.
        result.append(' ').append(suffix.getClass().getSimpleName()).append('=').append(suffix.getName());
      }
    }
    // For "div.a > #b:hover::before" this is 1,2,2: one id, the class and pseudo-class, then div
    // and the pseudo-element.
    return result.append(" specificity ").append(selector.getSpecificity()).toString();
  }

  @Test
  void selectorsAnswerTheirPartsAndSpecificity() {
    // The list holds four selectors: the three of the group, then ".x .y" inside :not, found as a
    // descendant after the :not selector; subList keeps just those four.
    final List<CssSelector> selectors = parse("div.a > #b:hover::before, [type=\"text\"], :not(.x .y) {}", CssSelector.class);
    assertEquals(List.of(
      "[DESCENDANT, CHILD] div CssClassImpl=a  CssIdSelectorImpl=b CssPseudoClassImpl=hover CssPseudoElementImpl=before specificity 1,2,2",
      "[DESCENDANT]  CssAttributeImpl=null specificity 0,1,0",
      "[DESCENDANT]  CssPseudoClassImpl=not specificity 0,2,0",
      "[DESCENDANT, DESCENDANT]  CssClassImpl=x  CssClassImpl=y specificity 0,2,0"), selectors.stream().map(CssPsiTest::describe).toList().subList(0, 4));
    // Index 1 is the attribute selector [type="text"].
    final CssAttribute attribute = PsiTreeUtil.findChildOfType(selectors.get(1), CssAttribute.class);
    assertEquals(List.of("type", "text", CssAttribute.OperatorType.EQUALS),
                 List.of(attribute.getAttributeName(), attribute.getAttributeValue(), attribute.getOperatorType()));
    // The "~=" operator, with spaces round it, answers CONTAINS_WORD.
    assertEquals(CssAttribute.OperatorType.CONTAINS_WORD, parse("[a ~= \"b\"] {}", CssAttribute.class).get(0).getOperatorType());
  }

  @Test
  void nestedAmpersandSelectorStandsForEachParentSelector() {
    // Index 2 is the nested "& > d", found after the parent group's "a" and "b.c".
    final CssSelector nested = parse("a, b.c { & > d {} }", CssSelector.class).get(2);
    final List<String> expanded = new ArrayList<>();
    // Each parent stands in for "&" in turn: "a > d" gives 0,0,2 and "b.c > d" gives 0,1,2.
    nested.processAmpersandEvaluatedSelectors(selector -> expanded.add(selector.getPresentableText() + " " + selector.getSpecificity()));
    assertEquals(List.of("a > d 0,0,2", "b.c > d 0,1,2"), expanded);
    // The nested selector, not expanded, answers no specificity.
    assertEquals(null, nested.getSpecificity());
  }

  @Test
  void termsAndFunctionsAnswerTheirTypes() {
    final List<CssTerm> terms = parse("a { width: calc(100% - 10px) min(1px, 2%) 2em -3px #ff0 red \"s\" var(--x) foo }", CssTerm.class);
    // Terms inside function arguments are collected too; the filter keeps only terms of the
    // value's own list, so calc and min each count once, as length and unknown.
    assertEquals("[length, unknown, length, negative length, color, color, string, var, ident]",
                 terms.stream().filter(term -> term.getParent() instanceof CssTermList && !(term.getParent().getParent() instanceof CssFunction))
                   .map(CssTerm::getTermType).toList().toString());
    // Only calc and var are functions in this value, in text order.
    assertEquals(List.of("calc", "var"), parse("a { b: calc(1px) var(--y) }", CssFunction.class).stream().map(CssFunction::getName).toList());
  }

  @Test
  void atRulesAnswerTheirParts() {
    final String text = "@charset \"utf-8\";\n@import url(a.css) print;\n@namespace svg \"http://www.w3.org/2000/svg\";\n" +
                        "@media print, screen { a { --m: { color: red } } }\n@property --a\\:b\\31z { syntax: '*' }\n" +
                        "@media (min-width: 1px) { c {} }\n@media print { d {} }";
    // The stylesheet is the first CssStylesheet the walk finds.
    final CssStylesheet stylesheet = parse(text, CssStylesheet.class).get(0);
    assertEquals("@charset \"utf-8\";", stylesheet.getCharset().getText());
    assertEquals("url(a.css)", stylesheet.getImports().get(0).getUriElements()[0].getText());
    // The namespace is cast to its implementation to read the URI.
    assertEquals("http://www.w3.org/2000/svg", ((CssNamespaceImpl)stylesheet.getNamespace("svg")).getUri());
    final CssMedia media = parse(text, CssMedia.class).get(0);
    assertEquals(Set.of(CssMediaType.PRINT, CssMediaType.SCREEN), media.getMediaTypes());
    // A media rule with only a feature query and no type answers ALL.
    assertEquals(Set.of(CssMediaType.ALL), parse(text, CssMedia.class).get(1).getMediaTypes());
    // The list answers "a" and "c", from the first two @media blocks, and not "d" from the last.
    assertEquals(List.of("a", "c"), Arrays.stream(stylesheet.getRulesetList().getRulesets()).map(CssRuleset::getPresentableText).toList());
    assertEquals(List.of("--m"), parse(text, CssCustomMixin.class).stream().map(CssCustomMixin::getName).toList());
    // The CSS escapes are decoded: "\:" becomes ":" and the hex escape "\31" becomes "1", giving
    // "--a:b1z".
    assertEquals("--a:b1z", parse(text, CssCustomPropertyAtRule.class).get(0).getName());
  }
}
