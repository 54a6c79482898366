/*
 * Looks up property, pseudo-selector, function and media-feature descriptors through the
 * descriptor factory service and checks their documentation, formal syntax and derived entries.
 * single asserts that a lookup found exactly one descriptor and returns it. One factory, fetched
 * when the class loads, serves all tests.
 */
package com.intellij.psi.css.impl.util.scheme;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.descriptor.CssElementDescriptor;
import com.intellij.psi.css.descriptor.CssFunctionDescriptor;
import com.intellij.psi.css.descriptor.CssPseudoSelectorDescriptor;
import com.intellij.psi.css.impl.descriptor.CssValueOwnerDescriptorImpl;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CssDescriptorsLoaderTest {
  /**
   * Read once from the application service when the class initializes; all tests share it.
   */
  private static final CssElementDescriptorFactory2 FACTORY =
    ApplicationManager.getApplication().getService(CssElementDescriptorFactory2.class);

  private static <T> T single(java.util.Collection<T> descriptors) {
    // On a wrong count the message lists the descriptors found.
    assertEquals(1, descriptors.size(), descriptors.toString());
    return descriptors.iterator().next();
  }

  @Test
  void describesPropertyFromRegisteredFactory() {
    // The upper-case name finds margin, so property lookup here ignores case.
    CssPropertyDescriptor margin = single(FACTORY.findProperty("MARGIN"));
    assertEquals("CSS property:&nbsp;<b>margin</b><br>Specification: <a href=\"https://www.w3.org/TR/CSS21/box.html#propdef-margin\">" +
                 "CSS 2.1</a><br/>Allowed in: ANY<br/>Initial value: 0<br/>Applies to: all elements except table display types<br/>" +
                 "Percentage: refer to width of containing block<br/>Inherited: no<br/>Media: visual<br/><br/>" +
                 "Sets the margin on all four sides of an element.", margin.getDocumentationString(null));
    CssValueOwnerDescriptorImpl owner = (CssValueOwnerDescriptorImpl)margin;
    // The formal syntax is HTML-escaped.
    assertEquals("[&lt;length&gt; | &lt;percentage&gt; | auto]{1,4}", owner.getFormalSyntax());
    // List.copyOf keeps the key set's iteration order, so the assertion also fixes the order auto,
    // initial, inherit.
    assertEquals(List.of("auto", "initial", "inherit"), List.copyOf(owner.getValuesDescription().keySet()));
    // An unknown name gives an empty collection.
    assertTrue(FACTORY.findProperty("no-such-property").isEmpty());
  }

  @Test
  void readsSelectorsFunctionsAndLinks() {
    CssPseudoSelectorDescriptor before = single(FACTORY.findPseudoSelector("before"));
    assertEquals("::before", before.getPresentableName());
    assertFalse(before.hasArguments());
    // Property links in documentation use the psi_element scheme.
    assertTrue(before.getDocumentationString(null).endsWith("set by <a href=\"psi_element://css-property:content\">content</a>."));
    CssPseudoSelectorDescriptor lang = single(FACTORY.findPseudoSelector("lang"));
    assertEquals(":lang", lang.getPresentableName());
    assertTrue(lang.hasArguments());
    assertEquals("Matches elements in the given language.", lang.getDescription());
    CssFunctionDescriptor rgb = single(FACTORY.findFunction("rgb"));
    assertEquals("color", rgb.getType().toString());
    assertEquals("&lt;red&gt; , &lt;green&gt; , &lt;blue&gt; , &lt;alpha-value&gt;?", ((CssValueOwnerDescriptorImpl)rgb).getFormalSyntax());
  }

  @Test
  void derivesPrefixedAndMinMaxEntries() {
    CssPropertyDescriptor prefixed = single(FACTORY.findProperty("-webkit-margin-top"));
    CssPropertyDescriptor base = single(FACTORY.findProperty("margin-top"));
    // The prefixed entry shares the very value descriptor of margin-top, not an equal copy, and
    // has UNKNOWN version.
    assertSame(base.getValueDescriptor(), prefixed.getValueDescriptor());
    assertEquals(CssElementDescriptor.CssVersion.UNKNOWN, prefixed.getCssVersion());
    CssFunctionDescriptor webkitCalc = single(FACTORY.findFunction("-webkit-calc"));
    assertEquals("-webkit-calc()", webkitCalc.getPresentableName());
    // min-width is found, as is max-resolution below, while min-height is not.
    assertEquals("min-width", single(FACTORY.findMediaFeature("min-width")).getPresentableName());
    assertEquals(1, FACTORY.findMediaFeature("max-resolution").size());
    assertTrue(FACTORY.findMediaFeature("min-height").isEmpty());
  }
}
