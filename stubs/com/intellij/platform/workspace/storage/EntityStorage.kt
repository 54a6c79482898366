// Stand-in for the host platform: a snapshot of the workspace model's entities.
package com.intellij.platform.workspace.storage

open class EntityStorage internal constructor(entities: List<WorkspaceEntity>) {
  protected val entityList: MutableList<WorkspaceEntity> = entities.toMutableList()

  fun <E : WorkspaceEntity> entities(entityClass: Class<E>): Sequence<E> = entityList.asSequence().filterIsInstance(entityClass)
}
