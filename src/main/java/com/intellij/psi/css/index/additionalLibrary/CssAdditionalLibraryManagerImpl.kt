/*
 * Keeps a persisted set of CSS files and mirrors it into the project workspace model as at most
 * one CSS additional library entity. File changes from loadState, setFiles or addFiles go through
 * requestUpdate, which queues a placeholder job and emits a delay into a one-slot flow. A
 * collector waits out the latest delay, rebuilds the entity and swaps it in, then cancels all
 * queued placeholder jobs. Tests watch those jobs to learn when requested updates have been
 * applied.
 */
package com.intellij.psi.css.index.additionalLibrary

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.diagnostic.fileLogger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.backend.workspace.toVirtualFileUrl
import com.intellij.platform.backend.workspace.workspaceModel
import com.intellij.platform.util.coroutines.childScope
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager
import com.intellij.psi.css.index.additionalLibrary.CssAdditionalLibraryEntity.MyEntitySource
import com.intellij.util.containers.nullize
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.atomic.AtomicInteger
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.TestOnly

/**
 * Persists only the file paths; the workspace entity is rebuilt from them on load.
 */
@State(name = "CssAdditionalLibraryManagerImpl", storages = [Storage("\$CACHE_FILE$")])
internal class CssAdditionalLibraryManagerImpl(
  private val project: Project,
  coroutineScope: CoroutineScope,
) : CssAdditionalLibraryManager, PersistentStateComponent<CssAdditionalLibraryManagerState> {
  /**
   * Concurrent set, since it is read by the update coroutine while callers may modify it.
   */
  private val files: MutableSet<VirtualFile> = ConcurrentHashMap.newKeySet()
  private val nextUpdateId = AtomicInteger()
  /**
   * Labels of updates not yet finished, used only for debug logging.
   */
  private val updatesInProgress: MutableSet<String> = ConcurrentHashMap.newKeySet()

  // Jobs launched here stay active until the next library update has been applied
  internal val updatesCoroutineScope = coroutineScope.childScope("Updates of CSS additional library")

  /**
   * Placeholder jobs, one per request, that stay active until the update serving them completes.
   */
  private val updateJobs: BlockingQueue<Job> = LinkedBlockingDeque()

  /**
   * With replay 1 and DROP_OLDEST, tryEmit never suspends and only the newest delay is kept.
   */
  private val requestFlow: MutableSharedFlow<Duration> = MutableSharedFlow(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

  init {
    coroutineScope.launch {
      // collectLatest cancels a pending delay when a new request arrives: a 5 s request followed
      // by a zero request updates once, immediately.
      requestFlow.collectLatest {
        delay(it)
        updateLibrary()
      }
    }
  }

  override fun getState(): CssAdditionalLibraryManagerState {
    return CssAdditionalLibraryManagerState(files.map { it.path })
  }

  override fun loadState(state: CssAdditionalLibraryManagerState) {
    // Paths with no local file are dropped silently.
    val newFiles = state.files.mapNotNull { path -> LocalFileSystem.getInstance().findFileByPath(path) }
    setFiles(newFiles)
  }

  internal fun setFiles(newFiles: List<VirtualFile>) {
    files.clear()
    files.addAll(newFiles)
    // A replaced set is applied with no delay.
    requestUpdate(Duration.ZERO)
  }

  override fun addFiles(files: Collection<VirtualFile>, indexDelay: Duration) {
    // addAll returns false when every file was already present, so duplicates trigger no update.
    if (this.files.addAll(files)) {
      requestUpdate(indexDelay)
    }
  }

  internal fun requestUpdate(delay: Duration) {
    // The job is queued before emitting so the update that serves this request is sure to cancel
    // it.
    updateJobs.add(updatesCoroutineScope.launch { awaitCancellation() })
    check(requestFlow.tryEmit(delay))
  }

  private suspend fun updateLibrary() {
    updateWorkspaceModel("Update CSS additional library (${files.size} files)") { workspaceModel, storageBuilder ->
      val entity = createEntity(workspaceModel.getVirtualFileUrlManager())?.let { listOf(it) } ?: emptyList()
      val storage = createStorageFrom(entity)
      // Replaces only entities with this source, leaving other workspace entities untouched.
      storageBuilder.replaceBySource({ it == MyEntitySource }, storage)
    }

    // Drains all queued jobs, including ones added while the update ran.
    mutableListOf<Job>().also { updateJobs.drainTo(it) }.forEach(Job::cancel)
  }

  internal fun createEntity(virtualFileUrlManager: VirtualFileUrlManager): CssAdditionalLibraryEntityBuilder? {
    // nullize turns an empty list into null, ending with no entity.
    val fileUrls = files.map { it.toVirtualFileUrl(virtualFileUrlManager) }.nullize() ?: return null
    return CssAdditionalLibraryEntity(fileUrls, MyEntitySource)
  }

  internal suspend fun updateWorkspaceModel(description: String, action: (WorkspaceModel, MutableEntityStorage) -> Unit) {
    // A counter prefix keeps labels of concurrent updates with the same description distinct.
    val update = "#${nextUpdateId.incrementAndGet()}: $description"
    updatesInProgress.add(update)
    if (LOG.isDebugEnabled) {
      LOG.debug("Starting workspace model update: '$update', total updates running (${updatesInProgress.size}): $updatesInProgress")
    }
    val workspaceModel = project.workspaceModel

    workspaceModel.update(description) { storage ->
      action(workspaceModel, storage)
      // Removal runs inside the update action, after the action has run.
      updatesInProgress.remove(update)
      if (LOG.isDebugEnabled) {
        LOG.debug("Finished workspace model update: '$update', total updates running: ${updatesInProgress.size}")
      }
    }
  }

}

internal val LOG = fileLogger()

/**
 * Collects the builders into a fresh standalone storage usable as a replaceBySource source.
 */
fun createStorageFrom(entities: List<WorkspaceEntity.Builder<out WorkspaceEntity>>): MutableEntityStorage {
  val storage = MutableEntityStorage.create()
  entities.forEach {
    storage.addEntity(it)
  }
  return storage
}

private fun getInstanceImpl(project: Project): CssAdditionalLibraryManagerImpl {
  // The cast fails if the registered service is another implementation.
  return CssAdditionalLibraryManager.getInstance(project) as CssAdditionalLibraryManagerImpl
}

@ApiStatus.Internal
@TestOnly
fun getCssAdditionalLibraryUpdateCoroutineScope(project: Project): CoroutineScope = getInstanceImpl(project).updatesCoroutineScope

@ApiStatus.Internal
@TestOnly
fun resetCssAdditionalLibrary(project: Project) {
  // An empty set removes the library entity on the next update.
  getInstanceImpl(project).setFiles(emptyList())
}
