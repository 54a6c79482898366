// Stand-in for the host platform: tells who put an entity into the workspace model.
package com.intellij.platform.workspace.storage

interface EntitySource
