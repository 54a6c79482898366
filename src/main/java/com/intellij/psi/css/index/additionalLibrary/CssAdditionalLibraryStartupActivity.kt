package com.intellij.psi.css.index.additionalLibrary

import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

/**
 * Runs on project open so the workspace model catches up with the manager's state.
 */
internal class CssAdditionalLibraryStartupActivity : ProjectActivity {
    override suspend fun execute(project: Project) {
        syncCssAdditionalLibrary(project)
    }
}
