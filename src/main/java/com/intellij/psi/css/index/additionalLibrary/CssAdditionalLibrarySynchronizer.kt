/*
 * Checks whether the CSS additional library entities in the workspace model's current snapshot
 * still match what the manager would build now. On a mismatch, it asks the manager for an update
 * with zero delay.
 */
package com.intellij.psi.css.index.additionalLibrary

import com.intellij.openapi.diagnostic.logger
import com.intellij.platform.backend.workspace.WorkspaceModel
import kotlin.time.Duration

internal class CssAdditionalLibrarySynchronizer(
    private val workspaceModel: WorkspaceModel,
    private val libraryManager: CssAdditionalLibraryManagerImpl,
) {
    fun sync() {
        val entities = buildActualEntities()
        val workspaceModelEntities = getWorkspaceModelEntities()

        if (areEntitiesOutdated(entities, workspaceModelEntities)) {
            // Only the file count of each entity is logged, for example old [3] and new [4].
            val oldFiles = workspaceModelEntities.joinToString { "${it.libraryFiles.size}" }
            val newFiles = entities.joinToString { "${it.libraryFiles.size}" }

            logger<CssAdditionalLibrarySynchronizer>().info("Syncing outdated CSS additional library (old files: [$oldFiles], new files: [$newFiles])")
            libraryManager.requestUpdate(Duration.ZERO)
        }
    }

    private fun buildActualEntities(): List<CssAdditionalLibraryEntityBuilder> {
        // If createEntity returns null, this list is empty, so any stored entity then counts as
        // outdated.
        return listOfNotNull(libraryManager.createEntity(workspaceModel.getVirtualFileUrlManager()))
    }

    private fun areEntitiesOutdated(
        entities: List<CssAdditionalLibraryEntityBuilder>,
        workspaceModelEntities: List<CssAdditionalLibraryEntity>,
    ): Boolean {
        // If the counts differ, for example one stored entity and none built, the entities are
        // outdated without any content comparison.
        if (workspaceModelEntities.size != entities.size) {
            return true
        }

        // Comparing sets ignores order and duplicate URLs, so files [a, b] and [b, a, a] are
        // equal.
        val workspaceModelEntitiesData = workspaceModelEntities.mapTo(HashSet()) { NuxtFolderEntityWrapper(it) }
        val entitiesData = entities.mapTo(HashSet()) { NuxtFolderEntityWrapper(it) }
        return workspaceModelEntitiesData != entitiesData
    }

    private fun getWorkspaceModelEntities(): List<CssAdditionalLibraryEntity> {
        return workspaceModel.currentSnapshot.entities(CssAdditionalLibraryEntity::class.java).toList()
    }
}
