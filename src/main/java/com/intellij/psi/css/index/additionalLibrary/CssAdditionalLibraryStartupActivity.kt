/*
 * On project startup, this compares the stored CSS additional library entity with a freshly built
 * one and asks for an update when they differ.
 */
package com.intellij.psi.css.index.additionalLibrary

import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.platform.backend.workspace.WorkspaceModel

internal class CssAdditionalLibraryStartupActivity : ProjectActivity {
    override suspend fun execute(project: Project) {
        syncCssAdditionalLibrary(project)
    }
}

internal suspend fun syncCssAdditionalLibrary(project: Project) {
    val workspaceModel = project.serviceAsync<WorkspaceModel>()
    // The synchronizer calls createEntity and requestUpdate, so this cast expects the registered
    // service to be the Impl.
    val libraryManager = project.serviceAsync<CssAdditionalLibraryManager>() as CssAdditionalLibraryManagerImpl
    CssAdditionalLibrarySynchronizer(workspaceModel, libraryManager).sync()
}
