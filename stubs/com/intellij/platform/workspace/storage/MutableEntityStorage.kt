// Stand-in for the host platform: a workspace model storage that an update changes.
package com.intellij.platform.workspace.storage

class MutableEntityStorage private constructor(entities: List<WorkspaceEntity>) : EntityStorage(entities) {
  fun <T : WorkspaceEntity> addEntity(entity: WorkspaceEntity.Builder<T>): T = entity.build().also { entityList.add(it) }

  /** Replaces the entities whose source the filter accepts with those of [replaceWith] it accepts. */
  fun replaceBySource(sourceFilter: (EntitySource) -> Boolean, replaceWith: EntityStorage) {
    entityList.removeIf { sourceFilter(it.entitySource) }
    entityList.addAll(replaceWith.entities(WorkspaceEntity::class.java).filter { sourceFilter(it.entitySource) })
  }

  fun toSnapshot(): EntityStorage = EntityStorage(entityList)

  companion object {
    @JvmStatic
    fun create(): MutableEntityStorage = MutableEntityStorage(emptyList())

    @JvmStatic
    fun from(storage: EntityStorage): MutableEntityStorage = MutableEntityStorage(storage.entities(WorkspaceEntity::class.java).toList())
  }
}
