// Stand-in for the host platform: the project's workspace model, a snapshot of entities that updates replace.
package com.intellij.platform.backend.workspace

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.url.VirtualFileUrl
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class WorkspaceModel {
  private val virtualFileUrlManager = VirtualFileUrlManager()
  private val updateLock = Mutex()

  @Volatile
  var currentSnapshot: EntityStorage = MutableEntityStorage.create().toSnapshot()
    private set

  fun getVirtualFileUrlManager(): VirtualFileUrlManager = virtualFileUrlManager

  /** Runs the updater on a copy of the current snapshot, which then becomes the current snapshot; one update at a time. */
  @Suppress("UNUSED_PARAMETER")
  suspend fun update(description: String, updater: (MutableEntityStorage) -> Unit) {
    // The description is ignored and no change event is sent, unlike the platform's update.
    updateLock.withLock {
      val builder = MutableEntityStorage.from(currentSnapshot)
      updater(builder)
      currentSnapshot = builder.toSnapshot()
    }
  }
}

val Project.workspaceModel: WorkspaceModel
  get() = getService(WorkspaceModel::class.java)

fun VirtualFile.toVirtualFileUrl(virtualFileUrlManager: VirtualFileUrlManager): VirtualFileUrl = virtualFileUrlManager.getOrCreateFromUrl(url)
