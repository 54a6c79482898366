/*
 * Checks the resolve job's report of the reference at an offset and its targets, for path
 * segments, selectors, @value names and custom properties. It also checks that rename and bind
 * through references rewrite the text. The project helper lays out a temporary directory holding
 * '.idea', 'img/a.png' and 'dir/b.css' beside the stylesheet under test. The resolve helpers turn
 * the first occurrence of a marker, plus an optional shift, into the offset, so each marker must
 * pick the intended occurrence.
 */
package com.intellij.css.example;

import com.intellij.openapi.extensions.impl.PluginRegistry;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.util.CssResolveUtil;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ResolveJobTest {
  /**
   * In this text '.x' is at 86, 'x' at 87, '#y' at 88, 'div' at 91 and 'a.png' at 117; each path
   * segment, such as 'dir' and 'b.css', is its own reference.
   */
  private static final String CSS = """
    @import "dir/b.css";
    @value primary: red;
    @value secondary as sec from "./dir/b.css";
    .x#y div { background: url(img/a.png); color: primary; border-color: sec; margin: wide }
    .z { top: var(--x); left: var(--none) }
    """;

  @BeforeAll
  static void load() {
    PluginRegistry.load();
  }

  @Test
  void resolveJobPrintsEachReferenceAtTheOffsetWithItsTargets(@TempDir Path dir) throws Exception {
    final Path css = project(dir, "a.css", CSS);
    // The directory segment resolves to the folder, and the last segment to the file.
    assertEquals(List.of("StylesheetFileReference (9,12) 'dir'", "  -> folder dir"), resolve(css, "dir/"));
    assertEquals(List.of("StylesheetFileReference (13,18) 'b.css'", "  -> file dir/b.css"), resolve(css, "b.css"));
    assertEquals(List.of("StylesheetFileReference (117,122) 'a.png'", "  -> file img/a.png"), resolve(css, "a.png"));
    // The reference covers only the name 'x', while its target is the whole '.x', which starts one
    // character earlier.
    assertEquals(List.of("CssSelectorSelfReference (87,88) 'x'", "  -> a.css:86 CssClassImpl '.x'"), resolve(css, "x#"));
    assertEquals(List.of("CssSelectorSelfReference (89,90) 'y'", "  -> a.css:88 CssIdSelectorImpl '#y'"), resolve(css, "y div"));
    // A type selector refers to itself.
    assertEquals(List.of("CssSimpleSelectorReference (91,94) 'div'", "  -> a.css:91 CssSimpleSelectorImpl 'div'"), resolve(css, "div"));
    assertEquals(List.of("CssValueReference (132,139) 'primary'", "  -> a.css:28 CssValueDeclarationImpl 'primary: red'"),
                 resolve(css, "primary;"));
    assertEquals(List.of("CssValueReference (155,158) 'sec'", "  -> a.css:62 CssValueImportedAliasImpl 'secondary as sec'"),
                 resolve(css, "sec;"));
    assertEquals(List.of("CssValueReference (168,172) 'wide'", "  unresolved: Value wide not found"), resolve(css, "wide"));
    // Written after the project is laid out, so '--x' now resolves to the @property rule in
    // another file.
    Files.writeString(dir.resolve("dir/p.css"), "@property --x { syntax: '*'; inherits: false; }");
    assertEquals(List.of("CssCustomPropertyAtRuleReference (189,192) '--x'", "  -> dir/p.css:0 CssCustomPropertyAtRuleImpl '@property --x { syntax: '*'; inherits: false; }'"),
                 resolve(css, "--x"));
    // With no @property for '--none', the reference is unresolved and carries no message.
    assertEquals(List.of("CssCustomPropertyAtRuleReference (205,211) '--none'", "  unresolved"), resolve(css, "--none"));
  }

  @Test
  void pathsDropQueryAndFragmentStartAtRootsOrGoUpAndSkipDataUris(@TempDir Path dir) throws Exception {
    // Offsets used below: '..' at 13, 'b.css' at 20, the query's 'v' at 26, and 'a.png' after
    // '/img/' at 63; the third rule holds the directory's absolute path with '/' separators.
    final Path css = project(dir, "sub/c.css", """
      @import url("../dir/b.css?v=2#top");
      .a { background: url(/img/a.png#frag); }
      .b { background: url(%s/img/a.png); }
      .c { background: url(data:image/png;base64,iVBORw0KGgo=); }
      .d { background: url("http://example.com/x.png"); }
      .e { background: url(img/missing.png); }
      .f { background: url("../img/"); }
      """.formatted(dir.toString().replace('\\', '/')));
    final String text = Files.readString(css);
    assertEquals(List.of("StylesheetFileReference (13,15) '..'", "  -> folder .."), resolve(css, ".."));
    assertEquals(List.of("StylesheetFileReference (20,25) 'b.css'", "  -> file ../dir/b.css"), resolve(css, "b.css"));
    // The query part carries no reference.
    assertEquals(List.of("no reference at 26"), resolve(css, "v=2"));
    final CssImport cssImport = Objects.requireNonNull(PsiTreeUtil.getParentOfType(open(dir, css).findElementAt(0), CssImport.class));
    // Resolving the import still finds b.css, with the query and fragment dropped.
    assertEquals(List.of("b.css"), Arrays.stream(CssResolveUtil.resolveImport(cssImport)).map(PsiFile::getName).toList());
    // A path starting with '/' is taken from the project directory, so it reaches the img folder
    // one level above sub.
    assertEquals(List.of("StylesheetFileReference (63,68) 'a.png'", "  -> file ../img/a.png"), resolve(css, "a.png#"));
    // The absolute filesystem path reaches the same file.
    assertEquals("  -> file ../img/a.png", resolve(css, "a.png)").get(1));
    // A data URI gets no reference at all.
    assertEquals(List.of("no reference at " + text.indexOf("base64")), resolve(css, "base64"));
    // A web URL gets a soft reference that is left unresolved.
    assertEquals("  unresolved (soft): Cannot resolve URL 'http://example.com/x.png'", resolve(css, "example").get(1));
    // When a directory segment fails, its error names the directory, and the file segment after it
    // reports its own failure.
    assertEquals("  unresolved: Cannot resolve directory 'img'", resolve(css, "img/missing").get(1));
    assertEquals("  unresolved: Cannot resolve file 'missing.png'", resolve(css, "missing").get(1));
    // A path ending in '/' has an empty last segment, placed just after the slash with an empty
    // range.
    assertEquals(List.of("StylesheetFileReference (%1$d,%1$d) ''".formatted(text.indexOf("/\")") + 1), "  unresolved: Cannot resolve file ''"),
                 resolve(css, "/\")", 1));
  }

  @Test
  void renameAndBindThroughReferencesRewriteTheText(@TempDir Path dir) throws Exception {
    final Path path = project(dir, "a.css", "@import \"dir/b.css\";\n@value primary: red;\n.x div { background: url(img/a.png); color: primary }\n");
    final PsiFile file = open(dir, path);
    // Binding the import's reference to img/a.png rewrites the import path to 'img/a.png', which
    // the next line then finds by its 'a.png"'; the two lines must stay in this order.
    reference(file, "b.css").bindToElement(Objects.requireNonNull(reference(file, "a.png").resolve()));
    reference(file, "a.png\"").handleElementRename("c.png");
    reference(file, "a.png)").handleElementRename("b.png");
    // Renaming at the use of 'primary' rewrites only that use; the '@value primary' declaration
    // keeps its name.
    reference(file, "primary }").handleElementRename("main");
    // The marker 'x div' picks the class name in the selector, which is renamed to 'y'.
    reference(file, "x div").handleElementRename("y");
    reference(file, "div").handleElementRename("span");
    assertEquals("@import \"img/c.png\";\n@value primary: red;\n.y span { background: url(img/b.png); color: main }\n", file.getText());
  }

  private static Path project(Path dir, String name, String text) throws Exception {
    Files.createDirectories(dir.resolve(".idea"));
    Files.createDirectories(dir.resolve("img"));
    Files.createDirectories(dir.resolve("dir"));
    Files.writeString(dir.resolve("img/a.png"), "png");
    Files.writeString(dir.resolve("dir/b.css"), ".b {}");
    final Path file = dir.resolve(name);
    // name may hold a subfolder, as in 'sub/c.css', so its parent directories are created first.
    Files.createDirectories(file.getParent());
    return Files.writeString(file, text);
  }

  private static List<String> resolve(Path css, String at) throws Exception {
    return resolve(css, at, 0);
  }

  private static List<String> resolve(Path css, String at, int delta) throws Exception {
    // An absent marker gives an offset of delta - 1.
    return ExampleHost.resolve(css, Files.readString(css).indexOf(at) + delta);
  }

  private static PsiFile open(Path dir, Path path) throws Exception {
    // Loads the project on the directory and returns the PSI file for the path, failing if either
    // lookup gives null.
    return Objects.requireNonNull(PsiManager.getInstance(ProjectManager.getInstance().loadAndOpenProject(dir.toString()))
                                    .findFile(Objects.requireNonNull(LocalFileSystem.getInstance().findFileByNioFile(path))));
  }

  /** The first reference whose range holds the start of the text, from the leaf there up. */
  private static PsiReference reference(PsiFile file, String at) {
    final int offset = file.getText().indexOf(at);
    // Walks from the leaf at the offset up through its parents, so a reference held by an
    // enclosing element is found too.
    for (PsiElement element = file.findElementAt(offset); element != null; element = element.getParent()) {
      for (PsiReference reference : element.getReferences()) {
        // Reference ranges are relative to their element, so each is shifted by the element's
        // start before the offset is tested.
        if (reference.getRangeInElement().shiftRight(element.getTextRange().getStartOffset()).containsOffset(offset)) return reference;
      }
    }
    // Reached only when no element from the leaf up holds a reference over the offset.
    throw new AssertionError("no reference at " + at);
  }
}
