/*
 * Calls the library job on one project directory five times and checks the URL list it returns.
 * Paths given once stay in the list on later runs that pass fewer or no paths, a file deleted from
 * disk drops out, and the result is empty once both files are gone.
 */
package com.intellij.css.example;

import com.intellij.openapi.extensions.impl.PluginRegistry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class LibraryJobTest {
  @Test
  void libraryKeepsAddedFilesAcrossRunsAndDropsDeletedOnes(@TempDir Path dir) throws IOException {
    PluginRegistry.load();
    final Path a = Files.writeString(dir.resolve("a.css"), "a {}");
    final Path b = Files.writeString(dir.resolve("b.css"), "b {}");
    final String project = Files.createDirectory(dir.resolve("project")).toString();
    final List<String> both = List.of("file://" + a, "file://" + b);

    assertEquals(List.of(both), LibraryJob.library(project, List.of(a.toString(), b.toString())));
    // Only a is passed, yet b from the first run remains.
    assertEquals(List.of(both), LibraryJob.library(project, List.of(a.toString())));
    assertEquals(List.of(both), LibraryJob.library(project, List.of()));
    Files.delete(a);
    assertEquals(List.of(List.of("file://" + b)), LibraryJob.library(project, List.of()));
    Files.delete(b);
    assertEquals(List.of(), LibraryJob.library(project, List.of()));
  }
}
