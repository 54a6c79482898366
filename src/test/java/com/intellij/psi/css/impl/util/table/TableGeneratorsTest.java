/*
 * Launches each table generator in a child JVM on the current classpath, with a temporary folder
 * passed as host.home.path, then reads the XML it wrote under that folder and checks one
 * property's entry as exact text. run returns the child's standard error, which the CSS3 test
 * compares to the one unknown grammar type it expects. Two more tests call processValuesList
 * directly to check how repetition marks and commas split a value list.
 */
package com.intellij.psi.css.impl.util.table;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Runs each generator as its own program, as the README does, and checks one row of its output. */
class TableGeneratorsTest {
  /**
   * Output path under the home folder where the generators write their tables.
   */
  private static final String TABLE = "CSS/src/com/intellij/psi/css/impl/util/table/";
  /**
   * JUnit gives each test its own fresh folder.
   */
  @TempDir Path home;

  /** Runs the generator in home/work, with home as the host's home; returns its standard error. */
  private String run(String generator) throws Exception {
    // The css3schema folder is made before the run, so the generator writes into an existing
    // folder.
    Files.createDirectories(home.resolve(TABLE + "css3schema"));
    // The child uses the running JVM's java binary and classpath.
    final Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                                               "-Dhost.home.path=" + home, "-cp", System.getProperty("java.class.path"),
                                               "com.intellij.psi.css.impl.util.table." + generator)
      .directory(Files.createDirectories(home.resolve("work")).toFile()).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    final String errors = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
    // A nonzero exit fails the test with the child's standard error as the message.
    assertEquals(0, process.waitFor(), errors);
    return errors;
  }

  @Test
  void css21TableHoldsTheRowsPropertyAndValueTree() throws Exception {
    run("CssTableGeneratorUtil");
    final String xml = Files.readString(home.resolve(TABLE + "csstable.xml"));
    assertTrue(xml.contains("""
      <property name="counter-reset" helpRef="generate.html#propdef-counter-reset" initialValue="none" appliesTo="all" inherited="no" percentage="n/a" mediaGroup="all" >
      <group type="or" >
      <group min="1" max="-1" donotcomplete="true" >
      <value vtype="identifier" />
      <value min="0" max="1" vtype="integer" />
      </group>
      <value>none</value>
      <value>inherit</value>
      </group>
      </property>
      """), xml);
  }

  @Test
  void css3TableInlinesGrammarTypesAndReportsUnknownOnes() throws Exception {
    final String errors = run("Css3TableGeneratorUtil");
    final String xml = Files.readString(home.resolve(TABLE + "css3schema/css3-borders.xml"));
    assertTrue(xml.contains("""
      <property name="border" helpRef="#propdef-border" initialValue="see individual properties" appliesTo="all elements" inherited="no" percentage="N/A" mediaGroup="visual" >
      <group type="any" >
      <group type="or" >
      <value>thin</value>
      <value>medium</value>
      <value>thick</value>
      <value vtype="length" />
      </group>
      <group type="or" >
      <value>none</value>
      <value>hidden</value>
      <value>dotted</value>
      <value>dashed</value>
      <value>solid</value>
      <value>double</value>
      <value>groove</value>
      <value>ridge</value>
      <value>inset</value>
      <value>outset</value>
      </group>
      <value vtype="ref" refname="border-top-color" />
      </group>
      </property>
      """), xml);
    // Standard error must be exactly "shadow" and a newline, the one unknown type reported.
    assertEquals("shadow\n", errors);
  }

  @Test
  void repetitionAfterANameAppliesToThatNameAlone() {
    // The marks after "a" and "b" are stripped, leaving the three names.
    assertEquals("[a, b, c]", CssTableGeneratorUtil.processValuesList("a* b+ c").getChildren().toString());
  }

  @Test
  void separatedCommaKeepsTheNameBeforeIt() {
    // With the flag set, the comma stays as its own child between the names.
    assertEquals("[a, ,, b]", CssTableGeneratorUtil.processValuesList("a, b", true).getChildren().toString());
  }
}
