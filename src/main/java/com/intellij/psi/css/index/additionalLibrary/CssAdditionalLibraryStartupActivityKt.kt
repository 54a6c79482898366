@file:JvmName("CssAdditionalLibraryStartupActivityKt")

package com.intellij.psi.css.index.additionalLibrary

import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.project.Project
import com.intellij.platform.backend.workspace.WorkspaceModel

internal suspend fun syncCssAdditionalLibrary(project: Project) {
    val workspaceModel = project.serviceAsync<WorkspaceModel>()
    // The cast assumes the registered service is always the Impl; another implementation would
    // throw ClassCastException here.
    val libraryManager = project.serviceAsync<CssAdditionalLibraryManager>() as CssAdditionalLibraryManagerImpl
    CssAdditionalLibrarySynchronizer(workspaceModel, libraryManager).sync()
}
