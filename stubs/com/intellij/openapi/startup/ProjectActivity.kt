// Stand-in for the host platform: work a plug-in registers to run once a project has been opened.
package com.intellij.openapi.startup

import com.intellij.openapi.project.Project

interface ProjectActivity {
  suspend fun execute(project: Project)
}
