/*
 * Drives completion on small stylesheets written into one shared temporary directory. complete
 * strips the '|' marker, writes the text to a.css and calls CompletionJob.complete at the marker's
 * offset. It gets back the offered items with their priorities or, when an item is named, the
 * resulting text with its caret. The tests cover !important, at-rules, property names, pseudo
 * selectors and the variants of references.
 */
package com.intellij.css.example;

import com.intellij.openapi.extensions.impl.PluginRegistry;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CompleteJobTest {
  /**
   * Static, so the directory is shared by all tests and each call overwrites the same a.css.
   */
  @TempDir
  static Path ourDir;

  @BeforeAll
  static void load() {
    PluginRegistry.load();
  }

  /** Completes at the "|" of the text; with an item, inserts it. */
  private static @NotNull List<String> complete(@NotNull String text, @Nullable String item) throws Exception {
    // The marker is removed before writing, so its index in the original text is the caret offset
    // in the file; for example "@me|" puts the caret at 3.
    final Path file = Files.writeString(ourDir.resolve("a.css"), text.replace("|", ""));
    return CompletionJob.complete(ExampleHost.psiFile(file), text.indexOf('|'), item);
  }

  @Test
  void offersImportantAfterExclamationAndInsertsItWithTheDeclarationTerminator() throws Exception {
    assertEquals(List.of("*important*  priority 20"), complete("a { color: red !| }", null));
    assertEquals(List.of("a { color: red !important;<caret> }"), complete("a { color: red !| }", "important"));
    // With a typed prefix and an existing ';', the insert still leaves a single ';' after
    // important.
    assertEquals(List.of("a { color: red !important;<caret> }"), complete("a { color: red !imp|; }", "important"));
  }

  @Test
  void atRulesOfTheLexerKeepTheirAtSignInThePrefixAndBlockRulesGetABraceBlock() throws Exception {
    // A bare '@' offers 20 at-rule items.
    assertEquals(20, complete("@|", null).size());
    assertEquals(List.of("*@media*  priority 20"), complete("@me|\n", null));
    assertEquals(List.of("@media screen {\n<caret>\n}\n"), complete("@me|\n", "@media"));
    assertEquals(List.of("@scope () {\n<caret>\n}"), complete("@sc|", "@scope"));
    assertEquals(List.of("@import<caret>"), complete("@im|", "@import"));
    // For @supports the condition comes first, so the caret lands before the braces and a popup is
    // scheduled.
    assertEquals(List.of("@supports <caret>{}", "(completion popup scheduled)"), complete("@su| {}", "@supports"));
  }

  @Test
  void propertyNamesOnlyAtADeclarationNameWithTheirVendorPrefixTyped() throws Exception {
    assertEquals(List.of("margin  priority 10", "margin-top  priority 10"), complete("a { ma| }", null));
    // A typed vendor prefix narrows the items to prefixed names, ranked one below unprefixed ones
    // (9 against 10).
    assertEquals(List.of("-webkit-margin-top  priority 9"), complete("a { -webkit-ma| }", null));
    assertEquals(List.of("a { color<caret> }"), complete("a { col| }", "color"));
    // No items are offered inside a value or inside a comment.
    assertEquals(List.of(), complete("a { color: r|ed }", null));
    assertEquals(List.of(), complete("a { /* ma| */ }", null));
  }

  @Test
  void pseudoSelectorsRankedByTheTypedColonsAndInsertedWithTheirOwnColonsAndParentheses() throws Exception {
    assertEquals(List.of("hover  priority 10"), complete("a:ho| {}", null));
    assertEquals(List.of("before  priority 10"), complete("a::be| {}", null));
    // One colon offers pseudo-classes at priority 10 and pseudo-elements at 9.
    assertEquals(List.of("first-child  priority 10", "hover  priority 10", "lang  priority 10", "not  priority 10", "before  priority 9",
                         "selection  priority 9"), complete("a:| {}", null));
    // Inserting fixes the colon count: a:be becomes a::before, and a::ho becomes a:hover.
    assertEquals(List.of("a::before<caret> {}"), complete("a:be| {}", "before"));
    assertEquals(List.of("a:hover<caret> {}"), complete("a::ho| {}", "hover"));
    assertEquals(List.of("a:not(<caret>) {}"), complete("a:no| {}", "not"));
  }

  @Test
  void theVariantsOfTheReferencesAtTheCaretAreOfferedWithTheReferencePrefix() throws Exception {
    // Only the @value name matching the prefix pr is offered, with its value and priority 0.
    assertEquals(List.of("primary red  @value  priority 0"), complete("@value primary: red;\n@value other: blue;\na { color: pr| }", null));
  }
}
