@file:JvmName("LibraryJob")

package com.intellij.css.example

import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.platform.backend.workspace.workspaceModel
import com.intellij.psi.css.index.additionalLibrary.CssAdditionalLibraryEntity
import com.intellij.psi.css.index.additionalLibrary.CssAdditionalLibraryManager
import com.intellij.psi.css.index.additionalLibrary.getCssAdditionalLibraryUpdateCoroutineScope
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking

/**
 * The `library` job (in Kotlin, as the manager takes a [kotlin.time.Duration]): opens the project on [dir], adds
 * the [files] to the CSS additional library as a caller would, waits until the update has been applied, and
 * returns the file URLs (sorted) of each library entity in the workspace model. Closing the project saves the
 * manager's state.
 */
fun library(dir: String, files: List<String>): List<List<String>> {
  val projectManager = ProjectManager.getInstance()
  val project = projectManager.loadAndOpenProject(dir)
  try {
    // With no files, nothing is added, and the result is just the library state the project opened
    // with.
    if (files.isNotEmpty()) {
      val virtualFiles = files.map { LocalFileSystem.getInstance().findFileByPath(it) ?: error("no file $it") }
      CssAdditionalLibraryManager.getInstance(project).addFiles(virtualFiles, 100.milliseconds)
    }
    // Library updates run as children of this scope's job. The loop checks again after each join,
    // since updates may be started while others finish.
    val updates = getCssAdditionalLibraryUpdateCoroutineScope(project).coroutineContext.job
    runBlocking {
      while (updates.children.any()) updates.children.toList().joinAll()
    }
    return project.workspaceModel.currentSnapshot.entities(CssAdditionalLibraryEntity::class.java)
      .map { entity -> entity.libraryFiles.map { it.url }.sorted() }.toList()
  }
  finally {
    // The project is closed even when a path isn't found. Closing is also what saves the manager's
    // state.
    projectManager.closeAndDispose(project)
  }
}
