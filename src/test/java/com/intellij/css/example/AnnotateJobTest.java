/*
 * Checks the annotator's highlighting of a small stylesheet through ExampleHost.annotate, with the
 * plugin registry loaded once for the class.
 */
package com.intellij.css.example;

import com.intellij.openapi.extensions.impl.PluginRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class AnnotateJobTest {
  @BeforeAll
  static void load() {
    PluginRegistry.load();
  }

  @Test
  void marksKnownTagClassAttributeNamesAndAtKeywordsButNotUnknownTagsNestingOrKnownAtRules(@TempDir Path dir) throws Exception {
    final Path css = Files.writeString(dir.resolve("a.css"), "div.x[title] > *, A::before, foo { & .y {} }\n@media print {}\n@foo bar;\n");
    // Each entry is start-end offset, severity, key and text. The nesting '&', the unknown tag foo
    // and the known @media yield none, while the unknown @foo is marked as a keyword at 61-65.
    assertEquals(List.of("0-3 INFORMATION CSS.TAG_NAME div", "4-5 INFORMATION CSS.CLASS_NAME x", "6-11 INFORMATION CSS.ATTRIBUTE_NAME title",
                         "15-16 INFORMATION CSS.TAG_NAME *", "18-19 INFORMATION CSS.TAG_NAME A", "38-39 INFORMATION CSS.CLASS_NAME y",
                         "61-65 INFORMATION CSS.KEYWORD @foo"),
                 ExampleHost.annotate(css));
  }
}
