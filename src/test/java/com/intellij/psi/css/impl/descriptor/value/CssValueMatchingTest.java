/*
 * Puts one declaration into a stylesheet, matches its value against a grammar and reduces the
 * result to the matched prefix of the value text. The grammar is the property's own, taken from
 * the declaration's first descriptor, or one passed in. Tests cover or, any and all groups,
 * repetition and comma lists, named values and property references, var() and values that fail.
 * One test builds a grammar by hand from the descriptor factory to check that an any group takes a
 * shorter match over a longer alternative that fails.
 */
package com.intellij.psi.css.impl.descriptor.value;

import com.intellij.lang.css.CSSLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.descriptor.CssValueOwnerDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueMatchData;
import com.intellij.psi.css.impl.util.scheme.CssElementDescriptorFactory2;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.Test;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Values matched against the schema's grammars, as parameter info matches them. */
class CssValueMatchingTest {
  /** The part of the value that matched the property's grammar, or "-" when it did not match. */
  private static String match(String property, String value) {
    // A null grammar means the property's own value grammar.
    return match(property, value, null);
  }

  /** The same, with the value matched against the grammar given instead of the property's own. */
  private static String match(String property, String value, @Nullable CssValueDescriptor grammar) {
    PsiFile file = PsiFileFactory.getInstance(new Project(Path.of("."))).createFileFromText(
      "a.css", CSSLanguage.INSTANCE, "a { " + property + ": " + value + " }");
    CssDeclaration declaration = PsiTreeUtil.findChildOfType(file, CssDeclaration.class);
    // Assumes the property has at least one descriptor; with none, next() would throw
    // NoSuchElementException.
    CssValueOwnerDescriptor descriptor = (CssValueOwnerDescriptor)declaration.getDescriptors().iterator().next();
    CssTermList terms = declaration.getValue();
    CssValueMatchData data = terms.matchWithValueDescriptor(grammar != null ? grammar : descriptor.getValueDescriptor());
    PsiElement last = data.getLastMatchedElement();
    // Three outcomes: "-" when unmatched, "" when matched with no last element, else the text from
    // the value's start to the end of the last matched element; for voice-volume "loud loud"
    // matching ends after the first "loud".
    return !data.isMatched() ? "-" : last == null ? "" : file.getText().substring(terms.getTextRange().getStartOffset(), last.getTextRange().getEndOffset());
  }

  @Test
  void orAndAnyAllGroups() {
    assertEquals("auto", match("z-index", "auto"));
    assertEquals("3", match("z-index", "3"));
    // Neither an integer nor auto, so the value does not match.
    assertEquals("-", match("z-index", "3px"));
    assertEquals("100Hz absolute", match("voice-pitch", "100Hz absolute"));
    assertEquals("absolute 100Hz", match("voice-pitch", "absolute 100Hz"));
    // voice-pitch takes both parts in either order; the frequency alone fails.
    assertEquals("-", match("voice-pitch", "100Hz"));
    assertEquals("loud +3dB", match("voice-volume", "loud +3dB"));
    assertEquals("-2dB soft", match("voice-volume", "-2dB soft"));
    assertEquals("loud", match("voice-volume", "loud loud"));
    assertEquals("url(a.cur), url(b.cur), pointer", match("cursor", "url(a.cur), url(b.cur), pointer"));
    // A url list needs a keyword after it, so a lone url fails.
    assertEquals("-", match("cursor", "url(a.cur)"));
  }

  @Test
  void anyGroupTakesAShorterMatchOverALongerFailure() {
    // [a b c] || a || b
    final CssElementDescriptorFactory2 factory = CssElementDescriptorFactory2.getInstance();
    // Grammar "[a b c] || a || b": an any group holding a three-name sequence and two single
    // names.
    final CssGroupValue any = factory.createGroupValue(CssGroupValue.Type.ANY, 1, 1, null, null, null);
    // The sequence's parent is the any group, and each name below gets the sequence as parent.
    final CssGroupValue sequence = factory.createGroupValue(CssGroupValue.Type.ALL, 1, 1, any, null, null);
    for (String name : List.of("a", "b", "c")) sequence.addChild(factory.createNameValueDescriptor(name, name, 1, 1, sequence));
    any.addChild(sequence);
    any.addChild(factory.createNameValueDescriptor("a", "a", 1, 1, any));
    any.addChild(factory.createNameValueDescriptor("b", "b", 1, 1, any));
    // For "a b" the sequence fails at the missing c, so the result comes from the single names a
    // and then b.
    assertEquals("a b", match("z-index", "a b", any));
  }

  @Test
  void repetitionAndCommaLists() {
    assertEquals("1px 2% auto 0", match("margin", "1px 2% auto 0"));
    // Margin takes one to four lengths, so the fifth is left out of the matched prefix.
    assertEquals("1px 2px 3px 4px", match("margin", "1px 2px 3px 4px 5px"));
    assertEquals("Arial, 'Times New Roman', serif", match("font-family", "Arial, 'Times New Roman', serif"));
    // The empty item between the commas ends the match after "Arial,".
    assertEquals("Arial,", match("font-family", "Arial,, serif"));
    assertEquals("U+0025-00FF, U+4??", match("unicode-range", "U+0025-00FF, U+4??"));
  }

  @Test
  void namedValuesPropertyReferencesAndExclusions() {
    assertEquals("inherit", match("color", "inherit"));
    assertEquals("red", match("color", "red"));
    assertEquals("#fff", match("color", "#fff"));
    assertEquals("-", match("color", "reddish"));
    assertEquals("red 1px", match("border-top", "red 1px"));
    assertEquals("left top, 10% 20px", match("background-position", "left top, 10% 20px"));
    // Matched against font-family's grammar, "inherit" fails, while color above accepts it.
    assertEquals("-", match("font-family", "inherit"));
  }

  @Test
  void varStandsForAnyValue() {
    assertEquals("var(--z)", match("z-index", "var(--z)"));
    assertEquals("1px var(--m)", match("margin", "1px var(--m)"));
    // The fallback 2px is a length, so var() fits the margin grammar.
    assertEquals("var(--m, 2px) 3px", match("margin", "var(--m, 2px) 3px"));
    // The fallback red is not a margin value, so the whole value fails.
    assertEquals("-", match("margin", "var(--m, red)"));
  }

  @Test
  void invalidValues() {
    assertEquals("-", match("margin", "red"));
    assertEquals("-", match("voice-duration", "10px"));
    assertEquals("10s", match("voice-duration", "10s"));
    // Only "1fr" matches; "none" after it is left out.
    assertEquals("1fr", match("grid-template-columns", "1fr none"));
    assertEquals("1fr 2fr 10px", match("grid-template-columns", "1fr 2fr 10px"));
  }
}
