package com.intellij.psi.css.index.additionalLibrary

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import kotlin.time.Duration

/**
 * The project's CSS additional library: files that are indexed with the project although they lie outside it.
 * The library is kept in the workspace model as one [CssAdditionalLibraryEntity].
 */
interface CssAdditionalLibraryManager {
  /**
   * Adds the files to the library; the workspace model is updated after [indexDelay], unless none of them was new.
   */
  fun addFiles(files: Collection<VirtualFile>, indexDelay: Duration)

  companion object {
    // JvmStatic lets Java call getInstance on the interface directly; the instance is the
    // project's service, one per project.
    @JvmStatic
    fun getInstance(project: Project): CssAdditionalLibraryManager = project.getService(CssAdditionalLibraryManager::class.java)
  }
}
