/*
 * Writes one CSS file into a new project folder, opens it as a project and reads back every key of
 * the CSS file index with the offsets stored for it, sorted by key. Tests check the key prefixes
 * and offsets kept for colours, font families and keyframes names. Each index call makes its own
 * subfolder of the temporary folder, so projects share no files.
 */
package com.intellij.psi.css.index;

import com.intellij.openapi.extensions.impl.PluginRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.indexing.FileBasedIndex;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CssIndexTest {
  @TempDir
  Path dir;

  @BeforeAll
  static void load() {
    PluginRegistry.load();
  }

  /** The CSS index of a project holding one file with the text: each key with its offsets. */
  private Map<String, String> index(String css) throws Exception {
    // A new subfolder per call, under the test's temporary folder.
    final Path projectDir = Files.createTempDirectory(dir, "p");
    Files.writeString(projectDir.resolve("a.css"), css);
    final Project project = ProjectManager.getInstance().loadAndOpenProject(projectDir.toString());
    final Map<String, String> result = new TreeMap<>();
    for (String key : FileBasedIndex.getInstance().getAllKeys(CssIndex.CSS_INDEX, project)) {
      FileBasedIndex.getInstance().processValues(CssIndex.CSS_INDEX, key, null, (file, offsets) -> {
        // If several files held a key the last would win; each project here holds one file.
        result.put(key, offsets.toString());
        return true;
      }, GlobalSearchScope.allScope(project));
    }
    return result;
  }

  @Test
  void hexColoursAreSixDigitsAsWrittenAndRgbColoursTheHexOfTheirComponents() throws Exception {
    // Both "#abc", at 9 and 97, expand to "aabbcc"; "#AbCdEf" keeps its case; "#abcd" and the rgb
    // with "x" give no key; 50% of 255 becomes 7f.
    assertEquals(Map.of("aabbcc", "[9, 97]", "AbCdEf", "[22]", "~ff007f", "[44]", "~010203", "[65]"),
                 index(".a { top:#abc; color: #AbCdEf; b: #abcd; c: rgb(255, 0, 50%); d: rgb(1,2,3); e: rgb(1, x, 3); f: #abc }"));
  }

  @Test
  void fontFamiliesAreIndexedOneByOneAndAsTheWholeListWhenItHasSeveral() throws Exception {
    // Each family gets a "^" key; the whole list gets an "&" key only when it has several, so
    // "Arial" from the two shorthands has just its "^" key, at 67 and 86.
    assertEquals(Map.of("^Times New Roman", "[18]", "^Open Sans", "[35]", "^serif", "[48]", "&Times New Roman, \"Open Sans\", serif", "[16]",
                        "^Arial", "[67, 86]"),
                 index(".a { font-family: Times New Roman, \"Open Sans\", serif } .b { font: Arial } .c { font: Arial; }"));
  }

  @Test
  void keyframesNamesAreKeysOfKeyframesAndAnimationsWithTheFirstAnimationOffsetOnly() throws Exception {
    // "@" keys hold keyframes names and "!" keys animation names; "!spin" carries 11, the offset
    // of the keyframes name, and "!fade" carries 57, its use in .a.
    assertEquals(Map.of("@spin", "[11]", "!spin", "[11]", "!fade", "[57]"),
                 index("@keyframes spin { from { top: 0 } }\n.a { animation-name: fade }\n.b { animation-name: spin }"));
  }
}
