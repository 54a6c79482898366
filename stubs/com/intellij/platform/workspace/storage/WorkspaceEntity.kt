// Stand-in for the host platform: an immutable entity of the workspace model, made through its builder.
package com.intellij.platform.workspace.storage

interface WorkspaceEntity {
  val entitySource: EntitySource

  interface Builder<T : WorkspaceEntity> {
    var entitySource: EntitySource

    /** The entity as the builder holds it now, which a storage keeps when the builder is added. */
    fun build(): T
  }
}
