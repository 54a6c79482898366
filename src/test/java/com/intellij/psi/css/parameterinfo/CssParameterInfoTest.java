/*
 * Makes a file from text with a "|" caret marker removed and asks parameter info for the popup
 * items at that offset; the grammar part at the caret is wrapped in « ».
 */
package com.intellij.psi.css.parameterinfo;

import com.intellij.css.example.ParameterInfoJob;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFileFactory;
import org.junit.jupiter.api.Test;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CssParameterInfoTest {
  /** The popup's items at the caret, written "|" in the text. */
  private static List<String> paramInfo(String textWithCaret) {
    // The marker's index is the caret offset in the text without it; text with no "|" gives -1 and
    // the substring call throws.
    int offset = textWithCaret.indexOf('|');
    String text = textWithCaret.substring(0, offset) + textWithCaret.substring(offset + 1);
    return ParameterInfoJob.parameterInfo(
      PsiFileFactory.getInstance(new Project(Path.of("."))).createFileFromText("a.css", CSSLanguage.INSTANCE, text), offset);
  }

  @Test
  void highlightsTheGrammarPartAtTheCaret() {
    // With the caret after "2px", the highlighted part is <length>.
    assertEquals(List.of("[«<length>» | <percentage> | auto]{1,4} | [initial | inherit | unset | revert]"),
                 paramInfo("a { margin: 1px 2px|; }"));
    assertEquals(List.of("<red> , «<green>» , <blue> , <alpha-value>?"), paramInfo("a { color: rgb(1, 2|); }"));
  }

  @Test
  void showsTheFailingPartOfAnInvalidValue() {
    // For the invalid "red", the highlight falls on revert; an unknown property gives no items.
    assertEquals(List.of("[<length> | <percentage> | auto]{1,4} | [initial | inherit | unset | «revert»]"),
                 paramInfo("a { margin: red|; }"));
    assertEquals(List.of(), paramInfo("a { unknown-property: 1px|; }"));
  }
}
