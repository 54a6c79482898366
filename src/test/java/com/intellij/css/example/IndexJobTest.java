/*
 * Runs the index job and the goto-symbol lookup over two shared stylesheets. It also checks that a
 * stylesheet opened after indexing answers from its stub tree until a caller needs its text, and
 * from a loaded tree after that. Each test writes its files into its own temporary directory and
 * opens a project on it; the plugin registry, loaded once before all tests, is the only state they
 * share.
 */
package com.intellij.css.example;

import com.intellij.openapi.extensions.impl.PluginRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssMedia;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssRulesetList;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.psi.css.impl.stubs.CssImportStub;
import com.intellij.psi.impl.DebugUtil;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.indexing.FileBasedIndex;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class IndexJobTest {
  private static final String A = "/* TODO check */\n.a, #b > div[data-x] { --x: 1px; color: #abc }\n";
  private static final String B = ".a { --m: { top: 0 }; }\n@property --x { inherits: false }\n[lang] .c { color: ; } } .after { top: 0 }\n";

  @BeforeAll
  static void load() {
    PluginRegistry.load();
  }

  @Test
  void indexJobPrintsEachIndexWithItsKeysFilesAndOffsets(@TempDir Path dir) throws Exception {
    Files.writeString(dir.resolve("a.css"), A);
    Files.writeString(dir.resolve("b.css"), B);
    // Loads a project on the directory; the job indexes it and returns its listing as lines.
    final List<String> lines = IndexJob.index(ProjectManager.getInstance().loadAndOpenProject(dir.toString()));
    for (String line : List.of("stub index css.class", "  a: a.css@17 b.css@0", "  after: b.css@83", "  c: b.css@65",
                               "stub index css.id", "  b: a.css@21", "stub index css.attribute", "  *.lang: b.css@58", "  div.data-x: a.css@29",
                               "stub index css.custom.property.declaration", "  --x: a.css@40",
                               "stub index css.custom.mixin", "  m: b.css@5", "stub index Css.custom.property", "  --x: b.css@24",
                               "file-based index CssIndex", "  aabbcc: a.css [57]",
                               "file-based index IdIndex", "  --x: a.css 1 b.css 1", "  check: a.css 2", "  data-x: a.css 1",
                               "file-based index TodoIndex", "  \\btodo\\b.*: a.css 1", "TODO items", "  a.css@3 TODO check")) {
      // On failure the message shows the missing line and the whole listing.
      assertTrue(lines.contains(line), line + " in\n" + String.join("\n", lines));
    }
  }

  @Test
  void gotoJobFindsClassesIdsAndCustomPropertiesInEveryFile(@TempDir Path dir) throws Exception {
    Files.writeString(dir.resolve("a.css"), A);
    Files.writeString(dir.resolve("b.css"), B);
    // Every lookup first prints this same sorted list of all names the lookup knows.
    final String names = "names: #b --m --x .a .after .c a after b c m";
    // '.a' is found in both files, each at the offset of its selector.
    assertEquals(List.of(names, "a.css@17 .a (.a)", "b.css@0 .a (.a)"), gotoSymbol(dir, ".a"));
    assertEquals(List.of(names, "a.css@21 #b (#b)"), gotoSymbol(dir, "#b"));
    // '--x' finds the declaration in a.css at 40 but not the @property rule in b.css.
    assertEquals(List.of(names, "a.css@40 x"), gotoSymbol(dir, "--x"));
    // A bare 'm' finds the '--m' declared at 5 of b.css.
    assertEquals(List.of(names, "b.css@5 --m"), gotoSymbol(dir, "m"));
    assertEquals(List.of(names, "nothing found for .zz"), gotoSymbol(dir, ".zz"));
  }

  @Test
  void indexedStylesheetIsReadFromStubsAndItsElementsTakeTheTreeWhenItLoads(@TempDir Path dir) throws Exception {
    // '@import url(b.css) print;' and its newline take 26 characters, so offset 27 falls on the
    // 'a' of '.a'.
    final Path path = Files.writeString(dir.resolve("a.css"), "@import url(b.css) print;\n.a, #b > div { color: red }\n@media screen, print { p.c {} }\n");
    final Project project = ProjectManager.getInstance().loadAndOpenProject(dir.toString());
    // Indexing finishes first, so the file opened next can be read from its stub tree.
    FileBasedIndex.getInstance().ensureUpToDate(project);
    final PsiFileImpl file = (PsiFileImpl)PsiManager.getInstance(project).findFile(Objects.requireNonNull(LocalFileSystem.getInstance().findFileByNioFile(path)));
    final CssRulesetList rulesetList = Objects.requireNonNull(((StylesheetFile)file).getStylesheet()).getRulesetList();
    // Passing true takes in rulesets nested in @media, which is how 'p.c' joins the list.
    final CssRuleset[] rulesets = rulesetList.getRulesets(true);
    final List<String> selectors = new ArrayList<>();
    for (CssRuleset ruleset : rulesets) {
      for (CssSelector selector : ruleset.getSelectors()) selectors.add(selector.getPresentableText());
    }
    assertEquals(List.of(".a", "#b > div", "p.c"), selectors);
    final CssImport anImport = ((StylesheetFile)file).getStylesheet().getImports().get(0);
    final CssImportStub importStub = (CssImportStub)((StubBasedPsiElement<?>)anImport).getStub();
    assertEquals("b.css print", importStub.getPaths()[0] + " " + importStub.getMediaTypes().iterator().next().name().toLowerCase());
    // Sorted, so the check does not depend on the order the stub keeps.
    assertEquals("[PRINT, SCREEN]", PsiTreeUtil.getStubChildOfType(rulesetList, CssMedia.class).getMediaTypes().stream().sorted().toList().toString());
    // Everything above was answered without building the file's tree.
    assertNull(file.getTreeElement());

    // Printing the file builds its tree, and that tree prints the same as a fresh parse of the
    // file.
    assertEquals(ExampleHost.parse(path), DebugUtil.psiToString(file));
    assertNotNull(file.getTreeElement());
    // The element found in the new tree belongs to the same ruleset object read earlier from
    // stubs.
    assertSame(rulesets[0], PsiTreeUtil.getParentOfType(file.findElementAt(27), CssRuleset.class));
    // The nested ruleset's text now comes from the tree.
    assertEquals("p.c {}", rulesets[1].getText());

    Files.writeString(path, ".changed {}");
    // A fresh project on the same directory sees the rewritten file.
    final PsiFileImpl changed = (PsiFileImpl)PsiManager.getInstance(new Project(dir)).findFile(file.getVirtualFile());
    // With the text changed, no stub tree is held for the file, and the selector below comes from
    // the new text.
    assertNull(changed.getGreenStub(), "a stub tree of the old text");
    assertEquals(".changed", ((StylesheetFile)changed).getStylesheet().getRulesetList().getRulesets()[0].getSelectors()[0].getPresentableText());
  }

  private static List<String> gotoSymbol(Path dir, String name) throws Exception {
    return IndexJob.gotoSymbol(ProjectManager.getInstance().loadAndOpenProject(dir.toString()), name);
  }
}
