@file:JvmName("CssAdditionalLibraryManagerImplKt")

package com.intellij.psi.css.index.additionalLibrary

import com.intellij.openapi.diagnostic.fileLogger
import com.intellij.openapi.project.Project
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntity
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.TestOnly

internal val LOG = fileLogger()

/**
 * Builds a standalone storage holding the given builders, used as the replacement source; an empty
 * list gives an empty storage.
 */
fun createStorageFrom(entities: List<WorkspaceEntity.Builder<out WorkspaceEntity>>): MutableEntityStorage {
  val storage = MutableEntityStorage.create()
  entities.forEach {
    storage.addEntity(it)
  }
  return storage
}

/**
 * Throws ClassCastException if the registered service is a different implementation.
 */
private fun getInstanceImpl(project: Project): CssAdditionalLibraryManagerImpl {
  return CssAdditionalLibraryManager.getInstance(project) as CssAdditionalLibraryManagerImpl
}

@ApiStatus.Internal
@TestOnly
fun getCssAdditionalLibraryUpdateCoroutineScope(project: Project): CoroutineScope = getInstanceImpl(project).updatesCoroutineScope

@ApiStatus.Internal
@TestOnly
fun resetCssAdditionalLibrary(project: Project) {
  // Clearing the files schedules an immediate update that removes the library entity from the
  // workspace model.
  getInstanceImpl(project).setFiles(emptyList())
}
