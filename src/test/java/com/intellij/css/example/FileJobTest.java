/*
 * Checks what ExampleHost.file reports for a file: file type, problem highlighting, the pushed
 * css.dialect, icon, minified flag and code style. It compares a CSS file with a plain text one,
 * tests the minified check across names and layouts, and tests how mappings in
 * .idea/cssDialectMappings.xml are pushed down to folders and files. The helpers write the mapping
 * file and take the dialect line, at index 2, from each report.
 */
package com.intellij.css.example;

import com.intellij.openapi.extensions.impl.PluginRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class FileJobTest {
  @BeforeAll
  static void load() {
    PluginRegistry.load();
  }

  @Test
  void fileJobAnswersForCssFilesOnly(@TempDir Path dir) throws Exception {
    final Path css = Files.writeString(dir.resolve("a.css"), ".a {\n  color: red;\n}\n");
    // The same content under a .txt name gets no CSS type and no PSI file, so the type follows the
    // name.
    final Path txt = Files.writeString(dir.resolve("a.txt"), ".a {\n  color: red;\n}\n");
    assertEquals(List.of("file type: CSS, language CSS", "problems highlighted: true", "pushed css.dialect: CLASSIC",
                         "icon: FileTypes.Css", "minified: false", "elements to surround: []", "code style: CssCodeStyleSettings, quote \""),
                 ExampleHost.file(css));
    assertEquals(List.of("file type: UNKNOWN, language none", "problems highlighted: false", "pushed css.dialect: none", "no PSI file"),
                 ExampleHost.file(txt));
  }

  @Test
  void minifiedByNameOrByHowLittleRemovableWhitespaceTheTokensHave(@TempDir Path dir) throws Exception {
    final String rules = ".a{color:red;margin:0 auto}.b{color:blue;padding:1px 2px}.c{display:none}.d{top:0;left:0}.e{right:0}.f{font-weight:bold;color:#fff}";
    // Expands the one-line rules into a formatted layout: each brace starts a new indented line,
    // each declaration gets its own line, and a space follows each colon.
    final String formatted = rules.replace("{", " {\n  ").replace(";", ";\n  ").replace(":", ": ").replace("}", "\n}\n");
    // Each case gives name, content and expected flag. A ".min." name counts as minified even for
    // a tiny or spaced file. The dense rules count under m.css, with or without a leading comment,
    // but not under m.dev.css. The formatted layout and one short rule do not count.
    final String[][] cases = {{"a.min.css", "a{}", "true"}, {"a.min.dev.css", "a {\n}", "true"}, {"m.dev.css", rules, "false"},
      {"m.css", rules, "true"}, {"m.css", "/* note */\n" + rules + "\n", "true"}, {"f.css", formatted, "false"}, {"s.css", ".a{color:red}", "false"}};
    for (String[] c : cases) {
      // Index 4 is the minified line; the file name and content form the failure message.
      assertEquals("minified: " + c[2], ExampleHost.file(Files.writeString(dir.resolve(c[0]), c[1])).get(4), c[0] + " " + c[1]);
    }
  }

  @Test
  void dialectMappingsArePushedDownFoldersAndRepushedWhenChanged(@TempDir Path dir) throws Exception {
    Files.createDirectories(dir.resolve("legacy/deep"));
    Files.createDirectories(dir.resolve("plain"));
    for (String file : List.of("a.css", "b.css", "legacy/deep/c.css", "plain/d.css")) Files.writeString(dir.resolve(file), "a {}");
    mappings(dir, "<option name=\"project\" value=\"P\"/><folders key=\"legacy\" value=\"L\"/><folders key=\"b.css\" value=\"B\"/>");
    // The project value P applies where nothing closer is mapped; b.css takes its own B, and
    // legacy's L also reaches its nested file.
    assertEquals(List.of("P", "B", "L", "L", "P"), dialects(dir, "a.css", "b.css", "legacy", "legacy/deep/c.css", "plain/d.css"));

    // The rewrite drops every earlier entry. Afterwards unmapped files read CLASSIC and only the
    // deep folder's file gets D, so changed mappings are pushed again.
    mappings(dir, "<folders key=\"legacy/deep\" value=\"D\"/>");
    assertEquals(List.of("CLASSIC", "CLASSIC", "CLASSIC", "D"), dialects(dir, "a.css", "b.css", "legacy", "legacy/deep/c.css"));
  }

  private static void mappings(Path dir, String entries) throws Exception {
    Files.createDirectories(dir.resolve(".idea"));
    Files.writeString(dir.resolve(".idea/cssDialectMappings.xml"),
                      "<project><component name=\"CssDialectMappings\">" + entries + "</component></project>");
  }

  private static List<String> dialects(Path dir, String... files) throws Exception {
    final List<String> result = new ArrayList<>();
    for (String file : files) result.add(ExampleHost.file(dir.resolve(file)).get(2).substring("pushed css.dialect: ".length()));
    return result;
  }
}
